package com.norrorio.android.ui.inbox.details

import com.norrorio.android.ui.inbox.details.EventDetailsViewModel.CommentsWithProfile
import com.norrorio.shared.comments.Comment
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.FlowCollector

class PageStateCollector<T>(
    private val downstream: FlowCollector<T>,
    private val viewModel: EventDetailsViewModel,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // Unchecked cast: T must be List<Comment>?, and a null list passes through as null.
        val comments = value as List<Comment>?
        if (comments == null) {
            downstream.emit(null as T)
        } else {
            // Profiles are fetched one comment at a time, in order.
            downstream.emit(
                comments.map { comment ->
                    // A failed profile lookup leaves the comment without a profile
                    val user = try {
                        viewModel.publicProfileRepository.getPublicProfile(comment.user_id)
                    } catch (e: Throwable) {
                        // Rethrows if the coroutine was cancelled, so cancellation is not mistaken
                        // for a missing profile.
                        currentCoroutineContext().ensureActive()
                        null
                    }

                    // Outside the try, so a login failure aborts the whole emission.
                    val loginInfo = viewModel.loginManager.requireLoginInfo()

                    CommentsWithProfile(
                        comment = comment,
                        profile = user,
                        userIsCurrentUser = comment.user_id == loginInfo.userId,
                    )
                } as T,
            )
        }
    }
}
