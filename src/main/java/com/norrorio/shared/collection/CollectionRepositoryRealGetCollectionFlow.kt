/*
 * Builds a live stream of one collection row: it awaits the database first, then the repository's
 * fetch check picks between an observed query and a single null.
 */
package com.norrorio.shared.collection

import com.norrorio.shared.database.SharedDatabase
import com.squareup.sqldelight.runtime.coroutines.asFlow
import com.squareup.sqldelight.runtime.coroutines.mapToOneOrNull
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

// Emits the stored collection once it has been fetched, otherwise a single null.
internal suspend fun FlowCollector<Collection?>.emitCollection(
    deferredDb: Deferred<SharedDatabase>,
    real: CollectionRepositoryReal,
    id: String
) {
    // Awaiting here means the fetch check below only runs once the database is ready.
    val db = deferredDb.await()
    // A true check observes the row, re-querying on the repository's IO dispatcher after table
    // changes.
    emitAll(
        if (real.ensureCollectionFetched(id)) db
            .collectionQueries
            .getCollection(id = id)
            .asFlow()
            .mapToOneOrNull(context = real.ioDispatcher)
        else {
            // A false check emits exactly one null and completes, so later writes to that row are
            // not observed.
            flowOf(value = null)
        }
    )
}
