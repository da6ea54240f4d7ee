/*
 * Declares the remote calls for collections, their media, participants and comments. Each is a
 * suspend function, so callers invoke it from a coroutine. Calls that return data give resource
 * types, the same ones CollectionSyncMessageHandler decodes from sync messages and converts to
 * local rows.
 */
package com.norrorio.shared.collection

interface CollectionService {
    suspend fun getMyCollections(): List<CollectionResource>

    /**
     * The result is nullable, unlike the list from getMyCollections, so callers must handle a
     * missing collection.
     */
    suspend fun getCollection(collectionId: String): CollectionResource?

    suspend fun createCollection(title: String?): CollectionResource

    suspend fun updateCollection(collectionId: String, update: CollectionUpdate)

    suspend fun createComment(targetId: String, text: String): CommentResource

    suspend fun getCollectionMedia(collectionId: String): List<CollectionMediaResource>

    /**
     * Media deletion has two calls, one passing the owner's id and one passing a participant's id.
     */
    suspend fun deleteMediaByOwner(collectionMedia: MediaDeletion, ownerId: String)

    suspend fun deleteMediaByParticipant(collectionMedia: MediaDeletion, participantId: String)

    suspend fun getCollectionParticipants(collectionId: String): List<CollectionParticipantResource>

    /**
     * userIds are the phone numbers to share with, in E.164 form.
     */
    suspend fun shareCollection(collectionId: String, userIds: List<String>)

    suspend fun updateParticipant(collectionId: String, participantId: String, role: String)

    suspend fun removeParticipant(collectionId: String, participantId: String, role: String)

    suspend fun deleteComment(commentId: String, ownerId: String)

    suspend fun getReferenceComments(referenceId: String, type: String, index: Int): List<CommentResource>

    suspend fun shareMedia(collectionId: String, mediaIds: List<String>): List<CollectionMediaResource>
}
