/*
 * Assembles a PagingCombinedCollection, which groups a collection with its participants,
 * participant count and paged media, and caches it on the repository. A repeat call whose
 * collection hash matches the cached one's skips the rebuild and returns the cached object with
 * its existing flows.
 */
package com.norrorio.shared.collection

import androidx.paging.Pager

import com.norrorio.shared.database.SharedDatabase
import com.squareup.sqldelight.runtime.coroutines.asFlow
import com.squareup.sqldelight.runtime.coroutines.mapToOneNotNull

internal class CombinedCollectionBuilder(
    private val repository: PagingCollectionRepositoryReal,
    private val participantLimit: Int,
    private val flowWithDb: SharedDatabase,
    private val collectionMediaPager: Pager<*, *>,
) {

    /**
     * A null collection returns null at once and leaves the cache unchanged.
     */
    suspend operator fun invoke(collection: Collection?): PagingCombinedCollection? = collection?.let { build(it) }

    private suspend fun build(collection: Collection): PagingCombinedCollection? {
        val cached = repository.cachedCombinedCollection
        // Rebuild the combined collection only when the collection changed
        if ((cached?.collection?.hashCode() ?: 0) != collection.hashCode()) {
            // At most participantLimit participants are requested through the repository.
            val participantsFlow = repository.getCollectionParticipants(
                collectionId = collection.id,
                limit = participantLimit
            )
            // mapToOneNotNull re-emits the count each time the query's tables change and drops
            // null results; ParticipantCountFlow then turns each count into an Int.
            val countOfParticipantsFlow = ParticipantCountFlow(
                flow = flowWithDb.collectionParticipantQueries
                    .countCollectionParticipants(collection.id)
                    .asFlow()
                    .mapToOneNotNull(),
            )
            // Media comes from the pager given at construction, and each page is mapped through
            // the repository.
            val mediaPagingFlow = MediaPagingDataFlow(
                flow = collectionMediaPager.flow,
                repository = repository,
            )

            // Storing the result on the repository is what lets a later call with an equal hash
            // return this same instance.
            repository.cachedCombinedCollection = PagingCombinedCollection(
                collection = collection,
                participants = participantsFlow,
                participantsCount = countOfParticipantsFlow,
                media = mediaPagingFlow,
            )
        }
        // Returns the repository field, which holds either the object just built or the earlier
        // cached one.
        return repository.cachedCombinedCollection
    }
}
