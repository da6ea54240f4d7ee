/*
 * Adds write access on top of CollectionRepository. The sync handler in this document calls these
 * methods with rows built from decoded message bodies.
 */
package com.norrorio.shared.collection

import com.norrorio.shared.comments.Comment

/**
 * The writes that sync messages apply to the local database.
 */
interface CollectionRepositoryInternal : CollectionRepository {

    suspend fun addOrIgnoreCollection(collection: Collection)

    suspend fun updateCollection(collection: Collection)

    suspend fun deleteCollection(collectionId: String)

    suspend fun addOrIgnoreComment(comment: Comment)

    suspend fun updateCollectionMedia(collectionMedia: CollectionMedia)

    suspend fun updateCollectionParticipant(collectionParticipant: CollectionParticipant)

    /**
     * Takes the ParticipantDeletion decoded from the message, not a bare id.
     */
    suspend fun deleteCollectionParticipant(participantDeletion: ParticipantDeletion)

    suspend fun updateComment(comment: Comment)

    suspend fun deleteCommentFromDB(id: String)

    suspend fun deleteLocalMedia(mediaDeletion: MediaDeletion)
}
