/*
 * Streams one page of a collection's participants from the awaited database. It re-runs the query
 * when the tables change and drops lists equal to the one before.
 */
package com.norrorio.shared.collection

import com.norrorio.shared.database.SharedDatabase
import com.squareup.sqldelight.runtime.coroutines.asFlow
import com.squareup.sqldelight.runtime.coroutines.mapToList
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emitAll

internal suspend fun FlowCollector<List<SelectCollectionParticipants>>.emitCollectionParticipants(
    deferredDb: Deferred<SharedDatabase>,
    real: CollectionRepositoryReal,
    collectionId: String,
    limit: Int,
    offset: Int
) {
    // This emitAll suspends until the collector is cancelled, because the observed query keeps
    // emitting. Limit 10 with offset 0 yields at most the first 10 participant rows.
    deferredDb
        .await()
        .collectionParticipantQueries
        .selectCollectionParticipants(
            collection_id = collectionId,
            limit = limit.toLong(),
            offset = offset.toLong()
        )
        .asFlow()
        .mapToList(context = real.ioDispatcher)
        .distinctUntilChanged()
        .let { flow -> emitAll(flow) }
}
