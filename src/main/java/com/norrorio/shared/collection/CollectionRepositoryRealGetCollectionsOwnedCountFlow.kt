/*
 * Streams the count of owned collections for one user id, re-read whenever the underlying tables
 * change.
 */
package com.norrorio.shared.collection

import com.norrorio.shared.database.SharedDatabase
import com.squareup.sqldelight.runtime.coroutines.asFlow
import com.squareup.sqldelight.runtime.coroutines.mapToOneOrNull
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

internal suspend fun FlowCollector<Long?>.emitCollectionsOwnedCount(
    deferredDb: Deferred<SharedDatabase>,
    real: CollectionRepositoryReal,
    userId: String
) {
    // A query yielding no row emits null rather than failing. The repository instance supplies
    // only the IO dispatcher here.
    emitAll(
        deferredDb
            .await()
            .collectionParticipantQueries
            .countUserOwnedCollections(
                id = userId
            )
            .asFlow()
            .mapToOneOrNull(context = real.ioDispatcher)
    )
}
