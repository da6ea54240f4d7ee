/*
 * Click handler that opens the permission dialog by setting its visibility flag to true.
 */
package com.norrorio.android.ui.inbox.participant

import androidx.compose.runtime.MutableState

internal class ParticipantsViewPermissionDialogOpen(
    private val showPermissionDialog: MutableState<Boolean>
) : () -> Unit {

    override fun invoke() {
        showPermissionDialog.value = true
    }
}
