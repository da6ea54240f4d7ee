/*
 * Wraps one PermissionState so callers can request it by invoking the object. The call starts the
 * system permission request, and the outcome is read back through writePermissionState.
 */
package com.norrorio.android.ui.photos

import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.PermissionState

import kotlinx.coroutines.CoroutineScope

@OptIn(ExperimentalPermissionsApi::class)
internal class RequestWritePermission(
    // collaborators from PhotosMainView
    private val writePermissionState: PermissionState,
) {
    suspend operator fun invoke(coroutineScope: CoroutineScope) {
        writePermissionState.launchPermissionRequest()
    }
}
