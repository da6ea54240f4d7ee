package com.norrorio.android.ui.inbox.details

import com.norrorio.android.ui.inbox.details.EventDetailsViewModel.CommentsWithProfile
import com.norrorio.shared.collection.CombinedCollectionMedia
import com.norrorio.shared.collection.SelectCollectionParticipants
import com.norrorio.shared.comments.Comment
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.FlowCollector

/**
 * Without [combinedMedia], maps List<Comment>? to the comments with their profiles. With it, maps
 * each participant list to whether this media shows menus for the current user.
 */
class PageStateCollector<T>(
    private val downstream: FlowCollector<T>,
    private val viewModel: EventDetailsViewModel,
    private val combinedMedia: CombinedCollectionMedia? = null,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        if (combinedMedia != null) {
            emitShowMenus(value as List<SelectCollectionParticipants>)
            return
        }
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
                        publicProfile = user,
                        allowedToEdit = comment.user_id == loginInfo.userId,
                    )
                } as T,
            )
        }
    }

    private suspend fun emitShowMenus(value: List<SelectCollectionParticipants>) {
        val userId = viewModel.loginManager.requireLoginInfo().userId
        // If the current user is not in the list, me is null and only the added_by match can show
        // menus.
        val me = value.find { it.id == userId }
        // Menus are shown to collection owners and to whoever added the media
        val showMenus =
            me?.role == "owner" || (userId == combinedMedia!!.collectionMedia.added_by)
        // Emits one value for every participant list received.
        downstream.emit(showMenus as T)
    }
}
