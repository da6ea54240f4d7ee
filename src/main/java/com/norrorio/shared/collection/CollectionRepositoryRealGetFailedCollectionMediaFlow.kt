/*
 * Streams all failed media rows of one collection from the awaited database, re-querying on table
 * changes.
 */
package com.norrorio.shared.collection

import com.norrorio.shared.database.SharedDatabase
import com.squareup.sqldelight.runtime.coroutines.asFlow
import com.squareup.sqldelight.runtime.coroutines.mapToList
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emitAll

internal suspend fun FlowCollector<List<CollectionMedia>>.emitFailedCollectionMedia(
    deferredDb: Deferred<SharedDatabase>,
    real: CollectionRepositoryReal,
    collectionId: String
) {
    // No limit or offset applies here, so the whole failed set is returned each time, and
    // distinctUntilChanged drops re-emissions equal to the last list.
    emitAll(
        deferredDb
            .await()
            .collectionMediaQueries
            .getFailedCollectionMedia(collection_id = collectionId)
            .asFlow()
            .mapToList(context = real.ioDispatcher)
            .distinctUntilChanged()
    )
}
