package com.norrorio.android.ui.inbox.details

import com.norrorio.shared.comments.Comment

/**
 * Picks which action sheet the event detail shows. The comment variant carries the comment it acts
 * on.
 */
sealed class EventDetailActionSheetScreen {

    object MediaActionSheet:EventDetailActionSheetScreen()

    data class CommentActionSheet(
        val comment: Comment,

    ):EventDetailActionSheetScreen()

}
