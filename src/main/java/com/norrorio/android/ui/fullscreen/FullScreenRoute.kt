/*
 * Shows one media item full screen and routes the view model's state to the main view, a loading
 * spinner, or a pop back when the item is deleted or fails. Deletion runs in steps: delete fills
 * the trash dialog state, confirming calls deleteMedia, and on Android R and later each non-empty
 * mediaToBeDelete emission becomes a MediaStore delete request. That request is launched through
 * the result launcher, whose result goes to completeMediaRemoval. System bars are hidden in
 * landscape and shown again when the screen leaves composition.
 */
package com.norrorio.android.ui.fullscreen

import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.provider.MediaStore
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.IntentSenderRequest
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import com.norrorio.android.common.theme.background2
import com.norrorio.android.err
import com.norrorio.android.findActivity
import com.norrorio.android.logging.logger
import com.norrorio.android.ui.dialogs.DeletingMediaDialogState
import com.norrorio.android.ui.dialogs.KLDeletingMediaDialog
import com.norrorio.android.ui.dialogs.KLUpgradeAccountDialog
import com.norrorio.android.ui.photos.Trashable
import kotlinx.coroutines.flow.collectLatest

@Composable
fun FullScreenRoute(
    fullScreenViewModel: FullScreenViewModel,
    openShareGraphWithReference: (List<String>) -> Unit,
    openShareGraphWithId: (List<Long>) -> Unit,
    popBackStack: () -> Unit,
    navigateToUpgrade: () -> Unit,
    onViewEvent: () -> Unit,
) {
    // This flag sets both system bar visibility and the layout passed to the main view.
    val isOrientationLandscape =
        LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE
    val context = LocalContext.current
    val activity = context.findActivity()
    val state = fullScreenViewModel.state.collectAsState()
    var showUpgradeDialog by remember { mutableStateOf(false) }

    // Holds the items waiting for confirmation; the items are null whenever the dialog is hidden.
    var trashDialogState by remember {
        mutableStateOf(
            DeletingMediaDialogState(
                showDialog = false,
                trashableItems = null,
            ),
        )
    }

    // The result is forwarded only when it carries mediaListIds, and the result code goes with it.
    val deleteMediaContract =
        rememberLauncherForActivityResult(fullScreenViewModel.deleteMediaContract) { result ->
            result.mediaListIds?.let { mediaListIds ->
                fullScreenViewModel.completeMediaRemoval(mediaListIds, result.resultCode)
            }
        }

    // MediaStore.createDeleteRequest exists only from API 30, so older devices never collect this
    // flow here.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

        // The MediaStore ids go on the fill-in intent as a long array extra under this key.
        val IDS_KEY = "MEDIA_LIST_KEY"

        // collectLatest drops the handling of an earlier emission if a newer list arrives first.
        LaunchedEffect(fullScreenViewModel.mediaToBeDelete) {
            fullScreenViewModel.mediaToBeDelete.collectLatest { result ->
                if (result.isNotEmpty()) {
                    // Any exception from building URIs, creating the request or launching it is
                    // logged, and that deletion is dropped.
                    try {
                        val resolver = activity.contentResolver
                        val uriList = result.map { media ->
                            fullScreenViewModel.getUriFromMediaStoreId(media)
                        }
                        val intentSender =
                            MediaStore.createDeleteRequest(resolver, uriList).intentSender
                        // For two items with mediaStoreId 5 and 9, the extra becomes the long
                        // array [5, 9].
                        val idList = result.map { it.mediaStoreId }
                        deleteMediaContract.launch(
                            IntentSenderRequest.Builder(
                                intentSender,
                            ).setFillInIntent(Intent().putExtra(IDS_KEY, idList.toLongArray()))
                                .build(),
                        )
                    } catch (e: Exception) {
                        logger("FullScreenRoute").err("createDeleteRequest failed.", e)
                    }
                }
            }
        }
    }

    val systemUiController = rememberSystemUiController()
    // Keyed on orientation, so each rotation disposes the old effect, which shows the bars, and
    // then hides them again if the new orientation is landscape.
    DisposableEffect(isOrientationLandscape) {
        systemUiController.isSystemBarsVisible = !isOrientationLandscape
        onDispose {
            systemUiController.isSystemBarsVisible = true
        }
    }

    // Keyed on Unit, so the bar colours are set once, on first composition.
    LaunchedEffect(Unit) {
        systemUiController.setStatusBarColor(
            color = Color.Transparent,
        )
        systemUiController.setNavigationBarColor(
            color = Color.Black,
        )
    }

    // Copying the value into a local allows the smart cast in each branch.
    when (val localState = state.value) {
        is FullScreenViewModel.State.Success -> {
            FullScreenMainView(
                successState = localState,
                isLandscape = isOrientationLandscape,
                share = { media ->
                    if (media.reference != null) {
                        openShareGraphWithReference(listOf(media.reference))
                    } else {
                        openShareGraphWithId(listOf(media.id.toLong()))
                    }
                },
                download = { media ->
                    media.uploadedMediaId?.let { fullScreenViewModel.downLoadMedia(it) }
                },
                onCancelDownload = fullScreenViewModel::cancelDownload,
                onDownloadFinished = fullScreenViewModel::finishDownload,
                delete = { mediaItem ->
                    trashDialogState = trashDialogState.copy(
                        showDialog = true,
                        trashableItems = listOf(
                            Trashable(
                                mediaStoreId =
                                if (mediaItem.isRemote) null else mediaItem.id.toLong(),
                                mediaId = mediaItem.uploadedMediaId,
                                isVideo = mediaItem.isVideo
                            ),
                        )
                    )
                },
                addMediaToList = fullScreenViewModel::addMediaToList,
                onBackClick = popBackStack,
                onViewEvent = onViewEvent,
                findNewPositionOfMedia = fullScreenViewModel::findNewPositionOfMedia,
            )
        }

        FullScreenViewModel.State.Loading -> Box(
            modifier = Modifier
                .fillMaxSize()
                .background(MaterialTheme.colors.background2),
            contentAlignment = Alignment.Center,
        ) {
            CircularProgressIndicator(color = MaterialTheme.colors.primary)
        }

        // Deleted and Error both leave the screen, and keying on the state makes the pop run once
        // per state, not on every recomposition.
        FullScreenViewModel.State.Deleted,
        FullScreenViewModel.State.Error -> LaunchedEffect(localState) { popBackStack.invoke() }
    }

    if (showUpgradeDialog) {
        KLUpgradeAccountDialog(
            onCloseClick = { showUpgradeDialog = false },
            onUpgradeClick = { navigateToUpgrade(); showUpgradeDialog = false },
        )
    }

    // Confirming passes the pending items and the activity to deleteMedia; cancel and confirm both
    // hide the dialog and clear the items.
    if (trashDialogState.showDialog) {
        KLDeletingMediaDialog(
            count = trashDialogState.trashableItems?.size,
            onCancelClick = {
                trashDialogState = trashDialogState.copy(
                    showDialog = false,
                    trashableItems = null
                )
            },
            onRemoveClick = {
                trashDialogState.trashableItems?.let { trashableItems ->
                    fullScreenViewModel.deleteMedia(trashableItems, activity = activity)
                }
                trashDialogState = trashDialogState.copy(
                    showDialog = false,
                    trashableItems = null
                )
            },
        )
    }
}
