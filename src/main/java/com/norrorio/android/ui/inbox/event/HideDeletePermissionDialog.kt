/*
 * Hides the delete-permission dialog by calling the given setter with false.
 */
package com.norrorio.android.ui.inbox.event

class HideDeletePermissionDialog(private val setShowDeletePermissionDialog: (Boolean) -> Unit) : () -> Unit {
    override fun invoke() = setShowDeletePermissionDialog(false)
}
