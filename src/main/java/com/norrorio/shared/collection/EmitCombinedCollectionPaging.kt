/*
 * Emits, for one collection, pairs of a combined header item and a flow of paged combined media,
 * and rebuilds the pair whenever the collection changes. It waits for the database, clears the
 * repository's cached combined collection, and builds a Pager over the collection's media in the
 * given sort order. It then maps the collection flow with mapLatest, so a newer collection value
 * cancels work still running for the older one. Each header is written back to the repository
 * cache before its pair is emitted.
 */
package com.norrorio.shared.collection

import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.map
import com.norrorio.shared.database.SharedDatabase
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.mapLatest

suspend fun FlowCollector<Any?>.emitCombinedCollectionPaging(
    deferredDb: Deferred<Any>,
    repository: PagingCollectionRepositoryReal,
    pagingConfig: PagingConfig,
    collectionId: String,
    sortType: CollectionSortType,
    participantLimit: Int
) {
    val database = deferredDb.await() as SharedDatabase
    // Clear the previously cached combined collection
    repository.cachedCombinedCollection = null

    // A null initialKey starts paging at the source's first page, and the factory supplies a fresh
    // paging source each time the pager needs one.
    val pager = Pager(
        config = pagingConfig,
        initialKey = null,
        pagingSourceFactory = { database.collectionDao().getAllCollectionMedia(collectionId, sortType) }
    )

    val flow = repository.getCollection(collectionId).mapLatest { collection ->
        val combinedCollection = collection?.let {
            // Every participant's last comment is fetched, even past participantLimit, because all
            // names go into participantNames.
            val combinedParticipants = it.participants.map { participant ->
                CombinedCollectionParticipant(participant, repository.getLastUserComment(participant, collectionId, isShallow = true))
            }

            // Only participants is cut to participantLimit. For example, 5 participants with a
            // limit of 3 give 5 names but 3 entries.
            CombinedCollectionItem(
                id = it.id,
                name = it.name,
                activity = it.activity,
                dateCreated = it.dateCreated,
                userActivity = it.myActivity,
                participantNames = combinedParticipants.map { combined -> combined.collectionParticipant.user.displayName },
                participants = combinedParticipants.take(participantLimit),
                myActivity = it.myActivity
            )
        }
        // The value is null when the collection is missing, so that case also clears the cache.
        repository.cachedCombinedCollection = combinedCollection
        // Each paged media item is paired with its comment metadata
        combinedCollection to pager.flow.mapLatest { pagingData ->
            pagingData.map { media -> repository.combinedCollectionMedia(media) }
        }
    }
    // The receiver is typed Any? because it emits Pair values rather than combined items.
    emitAll(flow)
}
