/*
 * Streams one page of a collection's media rows from the awaited database. The query re-runs when
 * its tables change, and only lists that differ from the previous one are passed on.
 */
package com.norrorio.shared.collection

import com.norrorio.shared.database.SharedDatabase
import com.squareup.sqldelight.runtime.coroutines.asFlow
import com.squareup.sqldelight.runtime.coroutines.mapToList
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emitAll

internal suspend fun FlowCollector<List<CollectionMedia>>.emitCollectionMedia(
    deferredDb: Deferred<SharedDatabase>,
    real: CollectionRepositoryReal,
    collectionId: String,
    limit: Int,
    offset: Int
) {
    // Limit and offset widen to Long for the query, so limit 20 with offset 40 skips 40 rows and
    // returns at most 20. Mapping runs on the repository's IO dispatcher.
    emitAll(
        deferredDb
            .await()
            .collectionMediaQueries
            .getCollectionMedia(
                collection_id = collectionId,
                limit = limit.toLong(),
                offset = offset.toLong()
            )
            .asFlow()
            .mapToList(context = real.ioDispatcher)
            .distinctUntilChanged()
    )
}
