/*
 * Marks an optimistic comment id as pending by adding it to the model's shared pending-id state.
 */
package com.norrorio.android.ui.inbox.details

internal class OptimisticIdAdder(private val model: EventDetailsViewModel) : (String) -> Unit {
    override fun invoke(optimisticCommentId: String) {
        model.pendingOptimisticCommentIdsState.value =
            model.pendingOptimisticCommentIdsState.value + optimisticCommentId
    }

}
