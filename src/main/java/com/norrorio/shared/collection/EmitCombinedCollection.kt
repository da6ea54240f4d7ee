/*
 * Emits a live combined view of one collection once the database is ready.
 */
package com.norrorio.shared.collection

import com.norrorio.shared.database.SharedDatabase
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

suspend fun FlowCollector<CombinedCollectionItem?>.emitCombinedCollection(
    deferredDb: Deferred<Any>,
    repository: PagingCollectionRepositoryReal,
    collectionId: String,
    mediaLimit: Int,
    participantLimit: Int
) {
    // Suspends until the deferred database completes, and the cast requires the result to be a
    // SharedDatabase.
    val database = deferredDb.await() as SharedDatabase
    val collection = repository.collectionRepository.getCollection(collectionId)
    // Forwards values until the collection flow completes.
    emitAll(CombinedCollectionFlow(collection, repository, database, mediaLimit, participantLimit))
}
