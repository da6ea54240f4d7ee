package com.norrorio.shared.collection

import com.norrorio.shared.comments.Comment
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow

/**
 * Flow members are streams to observe; suspend members are one-shot calls.
 */
interface CollectionRepository {

    fun getCollection(id: String): Flow<Collection?>

    fun getCollectionsOwnedCount(userId: String): Flow<Long?>

    /**
     * Emits the progress from 0 to 1 while every collection and its details are fetched.
     */
    suspend fun prefetchCollections(): Flow<Float>

    /**
     * True when the collection is stored, fetching it first when it is missing.
     */
    suspend fun ensureCollectionFetched(collectionId: String): Boolean

    suspend fun getCollectionParticipant(
        collectionId: String,
        userId: String
    ): CollectionParticipant?

    fun getCollectionParticipants(
        collectionId: String,
        limit: Int = -1,
        offset: Int = 0
    ): Flow<List<SelectCollectionParticipants>>

    fun getCollectionMedia(
        collectionId: String,
        limit: Int = -1,
        offset: Int = 0
    ): Flow<List<CollectionMedia>>

    suspend fun getCollectionMediaIndex(
        collectionId: String,
        collectionMediaId: String,
        sortType: CollectionSortType
    ): Int

    fun countCollectionMedia(collectionId: String): Flow<Long>

    fun getCommentCount(reference: String): Flow<Long>

    fun doesMediaHaveNewComment(reference: String): Flow<Boolean>

    fun getReferenceComments(reference: String): Flow<List<Comment>>

    suspend fun clearNewCollectionMedias(collectionId: String)

    suspend fun clearNewMedia(id: String)

    suspend fun clearNewMediaComments(reference: String)

    /**
     * A SharedFlow is hot, so a collector only gets what is emitted while it collects, plus
     * whatever the flow replays.
     */
    val deletedCollectionSharedFlow: SharedFlow<String>

    suspend fun createCollection(title: String): Collection

    suspend fun updateCollection(collectionId: String, title: String?)

    suspend fun createOptimisticComment(
        reference: String,
        message: String,
        placeholderId: String,
        onOptimisticCommentInsert: (String) -> Unit
    ): Comment?

    suspend fun deleteComment(id: String, reference: String)

    suspend fun removeParticipant(collectionId: String, userId: String, email: String)

    suspend fun updateParticipant(collectionId: String, participantId: String, role: String)

    suspend fun share(collectionId: String, uids: List<String>)

    suspend fun shareMedia(collectionId: String, participants: List<String>)

    suspend fun addOrUpdatePlaceHolderMedia(collectionMedia: CollectionMedia)

    suspend fun updatePlaceHolderMedia(newMedia: CollectionMedia)

    /**
     * status holds a CollectionMediaUploadStatus ordinal as a Long, as toCollectionMedia writes it.
     */
    suspend fun updateCollectionMediaUploadStatus(mediaId: String, status: Long, collectionId: String)

    suspend fun retryComment(placeholderId: String): Comment?

    suspend fun addOrIgnoreCollectionMedia(collectionMedia: CollectionMedia)

    suspend fun deletePlaceHolderMedia(mediaDeletion: MediaDeletion)

    /**
     * Declared so a failure reaches Objective-C or Swift callers as an error rather than ending
     * the process; in Kotlin it only documents the throw.
     */
    @Throws(Exception::class)
    suspend fun deleteMedia(media: CollectionMedia, loginInfoId: String)

    fun getFailedCollectionMedia(collectionId: String): Flow<List<CollectionMedia>>

    suspend fun deleteAllCollectionData()

    suspend fun addOrIgnoreCollectionParticipant(collectionParticipant: CollectionParticipant)
}
