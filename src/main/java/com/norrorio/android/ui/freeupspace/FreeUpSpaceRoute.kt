/*
 * Shows the free-up-space screen from the view model's state flow and, on Android 11 or newer,
 * turns each non-empty list emitted by deletedMediaList into a MediaStore delete confirmation. The
 * media ids travel in the request's fill-in intent, so FreeUpSpaceContract can hand them back with
 * the result code to handleDeletingDialog.
 */
package com.norrorio.android.ui.freeupspace

import android.os.Build
import android.provider.MediaStore
import android.content.Intent
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.IntentSenderRequest
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.LocalContext
import com.norrorio.android.err
import com.norrorio.android.findActivity

@Composable
internal fun FreeUpSpaceRoute(
    freeUpSpaceViewModel: FreeUpSpaceViewModel,
    navigateUp: () -> Unit,
) {
    val activity = LocalContext.current.findActivity()
    // The launcher is remembered across recompositions, so results reach this callback even if the
    // screen recomposes while the system dialog is open.
    val deleteFileRequest = rememberLauncherForActivityResult(
        contract = freeUpSpaceViewModel.deleteMediaContract,
        onResult = { result: FreeUpSpaceContract.DeleteMediasResult ->
            freeUpSpaceViewModel.handleDeletingDialog(result.mediaListIds, result.resultCode)
        }
    )

    val state by freeUpSpaceViewModel.state.collectAsState()
    FreeUpSpaceMainView(
        state,
        navigateUp,
        freeUpSpaceViewModel::remove,
        freeUpSpaceViewModel::start
    )

    // MediaStore delete requests need Android 11 (API 30) or newer
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        // Keyed on Unit, so collection starts once and runs until this composable leaves the
        // composition.
        LaunchedEffect(Unit) {
            freeUpSpaceViewModel.deletedMediaList.collect { listOfMediaToDelete ->
                if (listOfMediaToDelete.isNotEmpty()) {
                    try {
                        // Ids with no resolvable uri are dropped here, while the id array attached
                        // below is built from the full list.
                        val uriList = listOfMediaToDelete.mapNotNull {
                            freeUpSpaceViewModel.getUriFromMediaStoreId(it)
                        }
                        val deleteRequest =
                            MediaStore.createDeleteRequest(activity.contentResolver, uriList).intentSender
                        val intent = IntentSenderRequest.Builder(deleteRequest)
                            .setFillInIntent(Intent()
                                .putExtra(FreeUpSpaceContract.MEDIA_LIST_KEY, listOfMediaToDelete.map { it.mediaStoreId }.toLongArray()))
                            .build()

                        // The outcome arrives through the onResult callback of deleteFileRequest.
                        deleteFileRequest.launch(intent)
                    } catch (e: Exception) {
                        freeUpSpaceViewModel.log.err("createDeleteRequest failed.", e)
                    }
                }
            }
        }
    }
}
