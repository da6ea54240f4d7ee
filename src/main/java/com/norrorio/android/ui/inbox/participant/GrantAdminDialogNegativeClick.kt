/*
 * Forwards a dialog's negative-button click to the supplied callback.
 */
package com.norrorio.android.ui.inbox.participant

internal class GrantAdminDialogNegativeClick(private val onNegativeClick: () -> Unit) : () -> Unit {

    override fun invoke() {
        onNegativeClick()
    }
}
