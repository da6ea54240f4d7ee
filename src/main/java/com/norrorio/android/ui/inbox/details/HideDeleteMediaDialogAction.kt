/*
 * Closes the delete-media dialog by passing false to the given setter; it deletes nothing.
 */
package com.norrorio.android.ui.inbox.details

class HideDeleteMediaDialogAction(
    private var setShowDeleteMediaDialog: (Boolean) -> Unit
) : () -> Unit {
    override fun invoke() {
        setShowDeleteMediaDialog(false)
    }
}
