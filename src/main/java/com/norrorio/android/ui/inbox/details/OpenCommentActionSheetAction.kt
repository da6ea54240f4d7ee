/*
 * Opens the comment action sheet for a given comment by storing it in the shared current-sheet
 * state.
 */
package com.norrorio.android.ui.inbox.details

import androidx.compose.runtime.MutableState

import com.norrorio.shared.comments.Comment

class OpenCommentActionSheetAction(
    private val currentActionSheetState: MutableState<EventDetailActionSheetScreen?>
) : (Comment) -> Unit {
    override fun invoke(comment: Comment) {
        // Replaces any sheet that is already set.
        currentActionSheetState.value = EventDetailActionSheetScreen.CommentActionSheet(comment)
    }
}
