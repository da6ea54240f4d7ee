/*
 * Connects the photos screen to two view models: PhotosViewModel state and MainDrawerViewModel
 * flows are read here and passed down to PhotosMainView, with selection callbacks turned into
 * collection adds, shares or trash confirmations. Deletion has two stages. A confirmation dialog
 * first hands the chosen trashable items to deleteMedia. Then, on Android R and above, any entries
 * the view model puts in mediaToBeDelete become a system delete request, whose result goes back
 * through completeMediaRemoval. Upload errors appear as a toast for as long as the composable
 * stays in composition.
 */
package com.norrorio.android.ui.photos

import android.content.Intent
import android.os.Build
import android.provider.MediaStore
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.IntentSenderRequest
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import com.norrorio.android.R
import com.norrorio.android.findActivity
import com.norrorio.android.ui.MainDrawerViewModel
import com.norrorio.android.ui.app.LocalAppState
import com.norrorio.android.ui.dialogs.DeletingMediaDialogState
import com.norrorio.android.ui.dialogs.KLDeletingMediaDialog
import com.norrorio.android.ui.dialogs.KLUpgradeAccountDialog

@Composable
fun PhotosRoute(
    photosViewModel: PhotosViewModel,
    mainDrawerViewModel: MainDrawerViewModel,
    addToCollection: (List<SelectedMedia>) -> Unit,
    editAvatar: (String?) -> Unit,
    onFullScreenView: (Int) -> Unit,
    openUpgradeFragment: () -> Unit,
    navigateUp: () -> Unit,
    openSetting: () -> Unit,
    shareMedia: (Array<String>, LongArray) -> Unit,
    navigateToVerification: () -> Unit,
    onViewEvent: () -> Unit
) {
    val activity = LocalContext.current.findActivity()
    // Registered with the view model's own contract; completeMediaRemoval runs only when the
    // result carries a media id list, and it receives the raw result code alongside that list.
    val deleteMediaLauncher =
        rememberLauncherForActivityResult(contract = photosViewModel.deleteMediaContract) { result ->
            result.mediaListIds?.let { mediaIdList ->
                photosViewModel.completeMediaRemoval(mediaIdList, result.resultCode)
            }
        }
    val state = photosViewModel.state.collectAsState()
    val paymentState = mainDrawerViewModel.paymentState.collectAsState()
    val appState = LocalAppState.current
    // Defaults to false until the flow emits, so the screen starts out with the non-premium value.
    val shareAsOriginalFileAvailable =
        mainDrawerViewModel.isUserPremium()
            .collectAsState(false)
    // Also starts as false, so a share tapped before the flow emits is routed to verification
    // rather than shared.
    val allowToShareContent =
        mainDrawerViewModel.isUserVerified()
            .collectAsState(false)

    val showUpgradeDialog = remember { mutableStateOf(false) }
    // Holds both the dialog's visibility and the items captured when delete was pressed, so later
    // selection changes don't alter what the dialog removes.
    val trashDialogState = remember { mutableStateOf(DeletingMediaDialogState(false, null)) }

    PhotosMainView(
        state = state.value,
        photosLastScrollPosition = mainDrawerViewModel.photosLastScrollPosition,
        paymentState = paymentState.value,
        addToCollectionMode = photosViewModel.addToCollectionMode,
        avatarPickerMode = photosViewModel.avatarPickerMode,
        addToCollection = {
            val toList = state.value.selectedMediaForShare
            addToCollection(toList.map {
                // Each selected item is turned into its remote reference and its local MediaStore
                // id, and either of these may be null.
                SelectedMedia(
                    reference = it.remote?.reference,
                    mediaStoreId = it.local?.mediaStoreId
                )
            })
            navigateUp()
        },
        editAvatar = editAvatar,
        toggleSelection = photosViewModel::toggleSelection,
        selectOrUnselectMedia = photosViewModel::selectOrUnselectMedia,
        onNavVisibilityChange = appState::actionSheetIsOpen::set,
        onFullScreenView = onFullScreenView,
        onCancel = navigateUp,
        deleteMedia = {
            // Ask for confirmation before moving the selected items to the trash
            trashDialogState.value = trashDialogState.value.copy(
                showDialog = true,
                trashableItems = state.value.selectedMediaList.toList().map { it.trashable }
            )
        },
        shareMedia = {
            if (allowToShareContent.value) {
                // Items with a reference are shared by reference, and only items without one add a
                // MediaStore id, so no item is sent both ways. For example, A (ref r1, id 5), B
                // (no ref, id 7) and C (neither) give refs [r1] and ids [7], and C is dropped.
                val itemList = state.value.selectedMediaList
                val idList = itemList.toList().filter { it.reference == null }.mapNotNull { it.trashable.mediaStoreId }.toLongArray()
                val refList = itemList.toList().mapNotNull { it.reference }.toTypedArray()
                shareMedia(refList, idList)
            } else {
                // Users who are not yet verified are sent to verification and nothing is shared.
                navigateToVerification()
            }

        },
        setSelectedDataEmpty = photosViewModel::setSelectedDataEmpty,
        previewMedia = photosViewModel::setPreviewMediaIndex,
        scan = photosViewModel::scan,
        isUserPremium = shareAsOriginalFileAvailable.value,
        setUploadState = photosViewModel::setAutomaticUploadState,
        openSetting = openSetting,
        getTotalUploadCount = photosViewModel::getTotalUploadCount,
        changeIndex = { firstVisibleItemIndex, lastVisibleItemIndex ->
            photosViewModel.changeIndex(firstVisibleItemIndex, lastVisibleItemIndex)
            mainDrawerViewModel.photosLastScrollPosition = firstVisibleItemIndex / 3
        },
        uploader = photosViewModel.uploader,
        onPaymentClick = openUpgradeFragment,
        onPaymentNotNowClick = photosViewModel::setLastUpgradeDismissTime,
        checkIfMediaIsDeletedOrEdited = photosViewModel::checkIfLocalMediaIsDeletedOrEdited,
        onViewEvent = onViewEvent,
        goToMedia = photosViewModel::goToMedia,
        clearScrollPosition = photosViewModel::clearScrollPosition
    )

    // Keyed on Unit, so collection starts once and lasts for the composable's lifetime; only a
    // true value shows the toast, while false and null are ignored.
    LaunchedEffect(Unit) {
        photosViewModel.showUploadError.collect {
            if (it == true) Toast.makeText(activity,
                R.string.generic_operation_failed,
                Toast.LENGTH_LONG
            ).show()
        }
    }

    if (showUpgradeDialog.value) {
        KLUpgradeAccountDialog(
            onCloseClick = {
                showUpgradeDialog.value = false
            },
            onUpgradeClick = {
                openUpgradeFragment()
                showUpgradeDialog.value = false
            }
        )
    }
    // Count is the size of the captured list, or null if none was captured. Both buttons reset the
    // state to hidden and clear the captured items.
    if (trashDialogState.value.showDialog) KLDeletingMediaDialog(
        count = trashDialogState.value.trashableItems?.size,
        onCancelClick = {
            trashDialogState.value = trashDialogState.value.copy(showDialog = false, trashableItems = null)
        },
        onRemoveClick = {
            trashDialogState.value.trashableItems?.let {
                // Runs only when items were captured; the list is the snapshot taken when the
                // dialog opened, not the current selection.
                photosViewModel.deleteMedia(
                    it,
                    activity
                )
            }
            trashDialogState.value = trashDialogState.value.copy(showDialog = false, trashableItems = null)
        }
    )
    // MediaStore.createDeleteRequest is available from API 30, so on older versions no system
    // delete request is built here.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        // Restarts whenever mediaToBeDelete changes; an empty list does nothing.
        LaunchedEffect(state.value.mediaToBeDelete) {
            if (state.value.mediaToBeDelete.isNotEmpty()) {
                try {
                    // Each entry is turned into a content Uri by the view model, and the request
                    // asks the user to confirm removing all of them together.
                    val intentSender = MediaStore.createDeleteRequest(
                        activity.contentResolver,
                        state.value.mediaToBeDelete.map { photosViewModel.getUriFromMediaStoreId(it) })
                        .intentSender
                    // The fill-in intent carries the MediaStore ids as a long array extra under
                    // MEDIA_LIST_KEY, so they go with the request.
                    val request = IntentSenderRequest
                        .Builder(intentSender)
                        .setFillInIntent(
                            Intent().putExtra(
                                "MEDIA_LIST_KEY",
                                state.value.mediaToBeDelete.map { it.mediaStoreId }.toLongArray()
                            )
                        )
                        .build()
                    deleteMediaLauncher.launch(request)
                } catch (e: Exception) {
                    // A failure is only logged. mediaToBeDelete is left as it is, so the effect
                    // won't retry until that list changes.
                    photosViewModel.log.error(
                        "createDeleteRequest failed.",
                        e
                    )
                }
            }
        }
    }
}

/**
 * Because map is inline, the return inside its lambda leaves the whole function. It gives null as
 * soon as any item lacks a mediaId, and otherwise every id in order; an empty list gives an empty
 * list.
 */
private fun List<Trashable>.requireMediaId(): List<String>? = map { (it.mediaId ?: return null) }
