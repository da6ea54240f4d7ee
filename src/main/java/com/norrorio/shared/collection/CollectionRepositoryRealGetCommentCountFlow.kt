/*
 * Streams the comment count for one reference string, updating whenever the comment data changes.
 */
package com.norrorio.shared.collection

import com.norrorio.shared.database.SharedDatabase
import com.squareup.sqldelight.runtime.coroutines.asFlow
import com.squareup.sqldelight.runtime.coroutines.mapToOne
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

internal suspend fun FlowCollector<Long>.emitCommentCount(
    deferredDb: Deferred<SharedDatabase>,
    real: CollectionRepositoryReal,
    reference: String
) {
    // mapToOne expects exactly one row and fails the flow otherwise, unlike the OrNull mapping
    // used for the owned count.
    emitAll(
        deferredDb
            .await()
            .commentQueries
            .countComments(reference = reference)
            .asFlow()
            .mapToOne(context = real.ioDispatcher)
    )
}
