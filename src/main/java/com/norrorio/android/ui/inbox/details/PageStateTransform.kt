/*
 * Builds one PageState for a fixed media item from a comment list and a host-actions flag. The
 * top-bar info comes from the model for that same media.
 */
package com.norrorio.android.ui.inbox.details

import com.norrorio.android.ui.inbox.details.EventDetailsViewModel.CommentsWithProfile
import com.norrorio.android.ui.inbox.details.EventDetailsViewModel.PageState
import com.norrorio.shared.collection.CombinedCollectionMedia

internal class PageStateTransform(
    private val model: EventDetailsViewModel,
    private val combinedMedia: CombinedCollectionMedia
) {
    suspend fun invoke(
        comments: List<CommentsWithProfile>?,
        showHostActions: Boolean
    ): PageState {
        val currentMedia = combinedMedia.collectionMedia
        // A null comment list becomes an empty one, so the resulting page state always carries a
        // list.
        val stateComments = comments ?: emptyList()
        return PageState(
            currentMedia,
            model.getTopbarInfo(combinedMedia.collectionMedia),
            showHostActions,
            stateComments
        )
    }
}
