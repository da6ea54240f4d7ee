/*
 * Shows a confirmation dialog for deleting a number of media items, and first puts a storage
 * permission step in front of it on Android versions below 11. Two remembered flags drive it: one
 * shows the permission confirmation dialog, and the other lets the delete dialog appear. A grant
 * from the permission dialog turns on the second flag. On Android 11 and later that flag is set
 * straight away. Both buttons of the delete dialog pass the choice to the caller's callback and
 * then clear the flag.
 */
package com.norrorio.android.ui.dialogs

import android.os.Build
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredWidthIn
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.isGranted
import com.google.accompanist.permissions.rememberPermissionState
import com.norrorio.android.R
import com.norrorio.android.common.AlertDialogText
import com.norrorio.android.common.KLAlertDialog
import com.norrorio.android.ui.components.KLNegativePrimaryButton
import com.norrorio.android.ui.components.KLTextButton

@OptIn(ExperimentalPermissionsApi::class)
@Composable
fun KLDeletingMediaDialog(
    count: Int?,
    onCancelClick: () -> Unit,
    onRemoveClick: () -> Unit
) {
    // Remembered, so the flag survives recomposition; only the permission dialog's callbacks clear
    // it.
    var showPermissionDialog by remember { mutableStateOf(false) }
    // The delete dialog is composed only while this is true; both of its buttons reset it to
    // false.
    var deletingMediaDone by remember { mutableStateOf(false) }

    val permissionsState = rememberPermissionState(
        android.Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

    val readPermissionState = rememberPermissionState(
        android.Manifest.permission.READ_EXTERNAL_STORAGE
    )

    // Below Android 11 the write permission is handled before deleting; from Android 11 on
    // the delete dialog is shown directly
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
        // The two branches are separate call sites, so switching between them starts the other
        // branch's effect. For example, once the launched write request is granted, the next
        // composition takes the else branch, and its effect opens the permission dialog.
        if (readPermissionState.status.isGranted && !permissionsState.status.isGranted) {
            LaunchedEffect(Unit) {
                permissionsState.launchPermissionRequest()
            }
        } else {
            // Keyed on Unit, so this is set once while this branch stays in composition, not on
            // every recomposition that reaches this branch.
            LaunchedEffect(Unit) {
                showPermissionDialog = true
            }
        }

        if (showPermissionDialog) {
            KLConfirmPermissionDialog(
                dialogTitle = stringResource(R.string.free_up_space_permission_dialog),
                permission = android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                onDismiss = { showPermissionDialog = false },
                onDenied = { showPermissionDialog = false },
                onGranted = {
                    showPermissionDialog = false
                    deletingMediaDone = true
                }
            )
        }
    } else {
        // This is assigned during composition rather than in an effect, so every composition on
        // these versions sets the flag again.
        deletingMediaDone = true
    }

    // A null count suppresses the dialog even when the permission step has finished.
    if (
        deletingMediaDone
        && count != null
    ) {
        val context = LocalContext.current
        val icon = painterResource(id = R.drawable.ic_delete_dialog)
        // The count is passed twice: first as the quantity that picks the plural form, then as the
        // format argument. With 3, for example, English picks the plural form and the text reads
        // 3.
        val text = context.resources.getQuantityString(
            R.plurals.delete_selected_description,
            count,
            count
        )
        // Each button calls the caller's callback before clearing the flag, which removes this
        // dialog on the next composition.
        KLAlertDialog(
            dialogTitle = AlertDialogText.String(
                string = text
            ),
            imagePainter = icon,
            bottomRow = {
                KLTextButton(
                    onClick = {
                        onCancelClick()
                        deletingMediaDone = false
                    },
                    modifier = Modifier
                        .padding(start = 8.dp, end = 8.dp)
                        .weight(.5f, fill = true)
                ) {
                    Text(text = stringResource(R.string.cancel))
                }
                KLNegativePrimaryButton(
                    Modifier
                        .height(56.dp)
                        .weight(.5f, fill = true)
                        .requiredWidthIn(max = 160.dp),
                    {
                        Text(text = stringResource(id = R.string.remove))
                    },
                    onButtonClick = {
                        onRemoveClick()
                        deletingMediaDone = false
                    }
                )
            }
        )
    }
}
