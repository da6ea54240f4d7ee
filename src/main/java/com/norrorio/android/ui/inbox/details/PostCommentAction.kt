/*
 * Posts a comment on one media item through the repository. A freshly generated id counts as
 * pending while the optimistic comment is being created.
 */
package com.norrorio.android.ui.inbox.details

import com.norrorio.shared.collection.CollectionMedia
import com.norrorio.shared.util.randomUuid

internal class PostCommentAction(
    private val model: EventDetailsViewModel,
    private val currentMedia: CollectionMedia,
    private val message: String
) {
    suspend operator fun invoke() {
        val optimisticCommentId = randomUuid()
        try {
            val collectionRepository = model.collectionRepository
            // OptimisticIdAdder is passed as a callback that adds this same id to the pending
            // state.
            collectionRepository.createOptimisticComment(
                currentMedia.reference, message, optimisticCommentId, OptimisticIdAdder(model)
            )
            // This runs only when creation returns without throwing, so a failure is logged but
            // not counted.
            model.analytics.logCommentCreated()
        } catch (e: Exception) {
            model.log.error("Failed to get comments", e)
        } finally {
            // The optimistic comment is no longer pending, whatever the outcome
            model.pendingOptimisticCommentIdsState.value =
                model.pendingOptimisticCommentIdsState.value - optimisticCommentId
        }
    }
}
