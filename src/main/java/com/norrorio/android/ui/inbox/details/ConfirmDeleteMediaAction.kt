/*
 * Closes the delete-media dialog and then deletes the current media, in that order, on each call.
 */
package com.norrorio.android.ui.inbox.details

class ConfirmDeleteMediaAction(
    private val setShowDeleteMediaDialog: (Boolean) -> Unit,
    private val deleteCurrentMedia: () -> Unit
) : () -> Unit {
    override fun invoke() {
        setShowDeleteMediaDialog(false)
        deleteCurrentMedia()
    }
}
