/*
 * Starts a delete permission check by first flagging that a check is pending, then requesting it
 * with the user's role.
 */
package com.norrorio.android.ui.inbox.event

import androidx.compose.runtime.State

class DeleteClickAction(
    private val setWaitForPermissionCheck: (Boolean) -> Unit,
    private val checkPermissionForDelete: (String) -> Unit,
    private val userRole: State<String?>
) : () -> Unit {
    override fun invoke() {
        setWaitForPermissionCheck(true)
        // A null role is passed on as an empty string.
        checkPermissionForDelete(userRole.value ?: "")
    }
}
