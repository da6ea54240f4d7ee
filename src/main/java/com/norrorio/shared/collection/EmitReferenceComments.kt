/*
 * Streams the stored comments for one reference into a collector, emitting the full list again
 * each time the query result changes.
 */
package com.norrorio.shared.collection

import com.norrorio.shared.comments.Comment
import com.norrorio.shared.database.SharedDatabase
import com.squareup.sqldelight.runtime.coroutines.asFlow
import com.squareup.sqldelight.runtime.coroutines.mapToList
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

internal suspend fun FlowCollector<List<Comment>>.emitReferenceComments(
    deferredDb: Deferred<SharedDatabase>,
    reference: String,
    repository: CollectionRepositoryReal
) {
    // The call suspends until the database is ready. The query is then observed as a flow and
    // mapped to lists on the repository's IO dispatcher, and emitAll keeps forwarding each list.
    emitAll(
        deferredDb.await()
            .commentQueries
            .getReferenceComments(reference)
            .asFlow()
            .mapToList(repository.ioDispatcher)
    )
}
