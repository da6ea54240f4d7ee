package com.norrorio.shared.collection

import com.norrorio.shared.database.SharedDatabase
import com.squareup.sqldelight.runtime.coroutines.mapToOne
import com.squareup.sqldelight.runtime.coroutines.asFlow
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

/**
 * Emits the number of media items in a collection.
 *
 * This function queries the database to retrieve the count of media items
 * based on the provided collection ID and emits the result as a Flow.
 *
 * @param repository The [CollectionRepositoryReal] instance for data retrieval operations.
 * @param deferredDb The [Deferred] [SharedDatabase] instance used for asynchronous database access.
 * @param collectionId The ID of the collection for which the media count is retrieved.
 */
internal suspend fun FlowCollector<Long>.emitCollectionMediaCount(
    repository: CollectionRepositoryReal,
    deferredDb: Deferred<SharedDatabase>,
    collectionId: String
) {

    // This only waits until deferredDb is ready; its value is discarded.
    deferredDb.await()
    // The query itself runs on the repository's own database
    val db = repository.deferredDB.await()
    // Retrieve the media count using collectionMediaQueries
    val mediaCount =
        db.collectionMediaQueries.countCollectionMedia(collectionId)
            .asFlow()
            .mapToOne(repository.ioDispatcher)
    // emitAll suspends while the flow is collected. The query flow re-emits when the underlying
    // table changes; the count query always returns one row.
    emitAll(mediaCount)
}
