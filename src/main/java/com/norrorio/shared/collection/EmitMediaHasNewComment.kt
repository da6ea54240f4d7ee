package com.norrorio.shared.collection

import com.norrorio.shared.database.SharedDatabase
import com.squareup.sqldelight.runtime.coroutines.mapToOne
import com.squareup.sqldelight.runtime.coroutines.asFlow
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

/**
 * Emits whether a media item has new comments.
 *
 * This function queries the database to check if a media item has any new comments
 * based on the provided reference and emits the result as a Flow.
 *
 * @param repository The [CollectionRepositoryReal] instance for data retrieval operations.
 * @param deferredDb The [Deferred] [SharedDatabase] instance used for asynchronous database access.
 * @param reference The reference ID of the media item to check for new comments.
 */
internal suspend fun FlowCollector<Boolean>.emitMediaHasNewComment(
    repository: CollectionRepositoryReal,
    deferredDb: Deferred<SharedDatabase>,
    reference: String
) {

    // The query cannot be built until the database is ready.
    val db = deferredDb.await()
    val hasMediaNewComment =
        db.commentQueries.hasMediaNewComment(reference).asFlow()
            .mapToOne(repository.ioDispatcher)
    // This suspends for as long as it is collected, re-emitting whenever the comments table
    // changes.
    emitAll(hasMediaNewComment)
}
