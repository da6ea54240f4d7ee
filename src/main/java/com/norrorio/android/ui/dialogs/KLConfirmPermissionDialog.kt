/*
 * Asks for one runtime permission through Compose dialogs built on Accompanist permission state.
 * If it is granted, onGranted is reported; otherwise the user sees either an allow-access prompt
 * that launches the system request or, when a rationale is due, a prompt that opens the app's
 * settings. A flag cleared by the allow-access prompt stops the settings prompt from following the
 * system dialog, which ends in onDismiss instead.
 */
package com.norrorio.android.ui.dialogs

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.isGranted
import com.google.accompanist.permissions.rememberPermissionState
import com.google.accompanist.permissions.shouldShowRationale
import com.norrorio.android.R
import com.norrorio.android.common.AlertDialogText
import com.norrorio.android.common.KLAlertDialog

@OptIn(ExperimentalPermissionsApi::class)
@SuppressLint("PermissionLaunchedDuringComposition")
@Composable
fun KLConfirmPermissionDialog(
    dialogTitle: String,
    permission: String,
    onDismiss: () -> Unit,
    onDenied: () -> Unit,
    onGranted: () -> Unit
) {
    // Status is read on each recomposition, so an answer to the system dialog re-runs this
    // function and picks a new branch.
    val state = rememberPermissionState(permission = permission)

    // Only the allow-access prompt clears this flag, and once cleared the rationale branch skips
    // its settings prompt.
    val showGoToSettingDialog = remember { mutableStateOf(true) }

    if (state.status.isGranted) {
        // Keyed on Unit, so onGranted runs once each time this branch enters composition, not on
        // every recomposition.
        LaunchedEffect(Unit) {
            onGranted()
        }

    } else {
        // False both before the first request and after a permanent denial, so both cases show the
        // allow-access prompt.
        val showRationale = state.status.shouldShowRationale
        if (showRationale) {
            val context = LocalContext.current
            // Each branch remembers its own flag at its own call site, so closing one prompt does
            // not hide the other.
            val openAlertDialog = remember { mutableStateOf(true) }
            // Example: Allow access is tapped, the system dialog is denied, and a rationale is now
            // due, but the flag is false, so onDismiss runs.
            if (showGoToSettingDialog.value && openAlertDialog.value) {
                // Both buttons close the prompt and call onDismiss; the positive one also opens
                // this app's details page in system settings.
                KLAlertDialog(
                    modifier = Modifier.padding(16.dp),
                    dialogTitle = AlertDialogText.Int(R.string.go_to_permission_setting_dialog),
                    negativeTextId = R.string.ignore,
                    positiveTextId = R.string.got_to_setting,
                    onNegativeClick = {
                        openAlertDialog.value = false
                        onDismiss()
                    },
                    onPositiveClick = {
                        openAlertDialog.value = false
                        onDismiss()
                        val intent =
                            Intent(
                                android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", context.packageName, null)
                            )
                        context.startActivity(intent)
                    },
                    onDismissRequest = {}
                )
            } else {
                onDismiss()
            }
        } else {
            val openAlertDialog = remember { mutableStateOf(true) }
            if (openAlertDialog.value) {
                // Deny calls onDenied without asking the system; Allow access launches the system
                // request.
                KLAlertDialog(
                    onDismissRequest = {},
                    onPositiveClick = {
                        openAlertDialog.value = false
                        state.launchPermissionRequest()
                        showGoToSettingDialog.value = false
                    },
                    onNegativeClick = {
                        openAlertDialog.value = false
                        onDenied()
                    },
                    dialogTitle = AlertDialogText.String(dialogTitle),
                    positiveTextId = R.string.allow_access,
                    negativeTextId = R.string.deny,
                    modifier = Modifier.padding(16.dp)
                )
            }
        }
    }
}
