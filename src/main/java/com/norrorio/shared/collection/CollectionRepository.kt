package com.norrorio.shared.collection

import com.norrorio.shared.comments.Comment
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow

/**
 * Flow members are streams to observe; suspend members are one-shot calls.
 */
interface CollectionRepository {

    fun getCollection(collectionId: String): Flow<SelectCollectionById?>

    fun getCollectionsOwnedCount(userId: String): Flow<Long>

    suspend fun prefetchCollections(): Boolean

    suspend fun ensureCollectionFetched(collectionId: String): Boolean

    suspend fun getCollectionParticipant(
        collectionId: String,
        userId: String
    ): SelectCollectionParticipants?

    fun getCollectionParticipants(
        collectionId: String,
        sortCount: Int = -1,
        sortOffset: Int = 0
    ): Flow<List<SelectCollectionParticipants>>

    fun getCollectionMedia(
        collectionId: String,
        sortCount: Int = -1,
        sortOffset: Int = 0
    ): Flow<List<SelectCollectionMedia>>

    suspend fun getCollectionMediaIndex(
        collectionId: String,
        collectionMediaId: String,
        sortType: CollectionSortType
    ): Long?

    fun countCollectionMedia(collectionId: String): Flow<SelectCollectionMediaCount>

    fun getCommentCount(mediaId: String): Flow<Long>

    fun doesMediaHaveNewComment(mediaId: String): Flow<Long>

    suspend fun getReferenceComments(collectionId: String): List<Comment>

    suspend fun clearNewCollectionMedias(collectionId: String)

    suspend fun clearNewMedia(mediaId: String)

    suspend fun clearNewMediaComments(mediaId: String)

    /**
     * A SharedFlow is hot, so a collector only gets what is emitted while it collects, plus
     * whatever the flow replays.
     */
    fun getDeletedCollectionSharedFlow(): SharedFlow<Collection>

    suspend fun createCollection(name: String?): Collection

    suspend fun updateCollection(collectionId: String, name: String?): Collection?

    suspend fun createOptimisticComment(
        collectionId: String,
        message: String,
        mediaId: String,
        onCommentCreated: (comment: Comment) -> String
    ): Comment

    suspend fun deleteComment(collectionId: String, commentId: String): Boolean

    suspend fun removeParticipant(collectionId: String, userId: String, decision: String): Boolean

    suspend fun updateParticipant(collectionId: String, userId: String, role: String): Boolean

    suspend fun share(collectionId: String, shareWith: List<String>): Boolean

    suspend fun shareMedia(collectionId: String, mediaIds: List<String>): Boolean

    suspend fun addOrUpdatePlaceHolderMedia(collectionMedia: CollectionMedia): Long

    suspend fun updatePlaceHolderMedia(collectionMedia: CollectionMedia)

    /**
     * uploadStatus holds a CollectionMediaUploadStatus ordinal as a Long, as toCollectionMedia
     * writes it.
     */
    suspend fun updateCollectionMediaUploadStatus(collectionMediaId: String, uploadStatus: Long, collectionId: String)

    suspend fun retryComment(commentId: String)

    suspend fun addOrIgnoreCollectionMedia(collectionMedia: CollectionMedia): Long

    suspend fun deletePlaceHolderMedia(deletion: MediaDeletion)

    /**
     * Declared so a failure reaches Objective-C or Swift callers as an error rather than ending
     * the process; in Kotlin it only documents the throw.
     */
    @Throws(Exception::class)
    suspend fun deleteMedia(collectionMedia: CollectionMedia, collectionId: String): Boolean

    /**
     * Elements are nullable, so collectors must handle null entries in the list.
     */
    fun getFailedCollectionMedia(collectionId: String): Flow<List<SelectFailedUploadCollectionMedia?>>

    suspend fun deleteAllCollectionData()

    suspend fun addOrIgnoreCollectionParticipant(participant: CollectionParticipant)
}
