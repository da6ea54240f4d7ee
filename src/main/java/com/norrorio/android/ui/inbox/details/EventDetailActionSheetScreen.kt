/*
 * Declares which action sheet the event details screen can show, and the content for each sheet. A
 * media sheet offers download and, when allowed, removal, and reports both through callbacks. A
 * comment sheet deletes the comment its screen carries. Both composables hide the caller's
 * ModalBottomSheetState from the caller's coroutine scope, because hide() suspends.
 */
package com.norrorio.android.ui.inbox.details

import android.os.Build
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.google.accompanist.permissions.isGranted
import com.google.accompanist.permissions.rememberPermissionState
import com.norrorio.android.R
import com.norrorio.android.ui.components.ActionButton
import com.norrorio.android.ui.dialogs.KLConfirmPermissionDialog
import com.norrorio.shared.comments.Comment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

sealed class EventDetailActionSheetScreen {

    object MediaActionSheet:EventDetailActionSheetScreen()

    /**
     * Carries the comment that the sheet acts on; ActionSheetComments reads its id and its
     * reference when deleting.
     */
    data class CommentActionSheet(
        val comment: Comment,

    ):EventDetailActionSheetScreen()

}

@Composable
@OptIn(ExperimentalMaterialApi::class, com.google.accompanist.permissions.ExperimentalPermissionsApi::class)
fun ColumnScope.ActionSheetMedia(
    downLoadCurrentMedia: () -> Unit,
    coroutineScope: CoroutineScope,
    actionSheetState: ModalBottomSheetState,
    isAllowedToDelete: Boolean,
    setShowDeleteMediaDialog: (value: Boolean) -> Unit
) {
    val writePermissionState =
        rememberPermissionState(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
    val readPermissionState =
        rememberPermissionState(android.Manifest.permission.READ_EXTERNAL_STORAGE)
    // Below Android R, if read access is granted but write access is not, the write request is
    // launched; LaunchedEffect(Unit) fires it once while this branch stays composed, not on every
    // recomposition.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) { //manage permissions on Q
        if (readPermissionState.status.isGranted && !writePermissionState.status.isGranted) {
            LaunchedEffect(Unit) {
                writePermissionState.launchPermissionRequest()
            }
        }
    }
    // Controls the permission dialog: the first two lambdas only close it, while the trailing one
    // closes it and then starts the download.
    var showPermissionDialog by remember { mutableStateOf(false) }
    if (showPermissionDialog) {
        KLConfirmPermissionDialog(
            stringResource(id = R.string.media_download_permission_dialog),
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            { showPermissionDialog = false },
            { showPermissionDialog = false },
        ) {
            showPermissionDialog = false
            downLoadCurrentMedia()
        }
    }
    ActionButton(
        modifier = Modifier.clickable {
            // Below R the download waits for the dialog's confirm; from R on it starts at once. In
            // both cases the sheet hides, and launch returns without waiting for the animation.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) { //manage permissions on Q
                showPermissionDialog = true
            } else {
                downLoadCurrentMedia()
            }
            coroutineScope.launch {
                actionSheetState.hide()
            }
        },
        text = stringResource(R.string.download)
    )
    // Shown only when isAllowedToDelete; it hides the sheet and asks the caller to show its delete
    // dialog, without waiting for hide() to finish.
    if (isAllowedToDelete)
        ActionButton(
            modifier = Modifier.clickable {
                coroutineScope.launch {
                    actionSheetState.hide()
                }
                setShowDeleteMediaDialog(true)
            },
            text = stringResource(R.string.remove),
            color = MaterialTheme.colors.error
        )
}

@Composable
@OptIn(ExperimentalMaterialApi::class, com.google.accompanist.permissions.ExperimentalPermissionsApi::class)
fun ColumnScope.ActionSheetComments(
    coroutineScope: CoroutineScope,
    currentActionSheet: EventDetailActionSheetScreen?,
    deleteComment: (commentID: String, postID: String) -> Unit,
    actionSheetState: ModalBottomSheetState
) {
    ActionButton(
        modifier = Modifier.clickable {
            // Expects currentActionSheet to be a CommentActionSheet when tapped, and the cast
            // throws otherwise. The comment's reference is passed as postID, and the sheet hides
            // only after deleteComment returns, in the same coroutine.
            coroutineScope.launch {
                (currentActionSheet as EventDetailActionSheetScreen.CommentActionSheet).also {
                    deleteComment(it.comment.id, it.comment.reference)
                }
                actionSheetState.hide()
            }
        },
        text = stringResource(R.string.delete_comment),
        color = MaterialTheme.colors.error
    )
}
