/*
 * Builds the photos screen as a lambda that renders a Material BottomSheetScaffold, wiring a large
 * set of caller-owned state, callbacks and view-model values into its four slots. The sheet, top
 * bar, snackbar host and main content each come from a helper that is called with its share of the
 * arguments and returns a composable, which is then invoked in place. The snackbar host and
 * content also pass on the slot parameter the scaffold supplies. State objects such as the
 * selection indexes, scroll flags and touch coordinates are passed by reference, so the helpers
 * read and change the same instances the caller holds.
 */
package com.norrorio.android.ui.photos

import android.content.res.Configuration
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material.BottomSheetScaffold
import androidx.compose.material.BottomSheetScaffoldState
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.paging.compose.LazyPagingItems
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.MultiplePermissionsState
import com.norrorio.android.ui.MainDrawerViewModel
import com.norrorio.android.ui.components.KLSnackbarHostState
import com.norrorio.android.upload.Uploader
import com.norrorio.android.viewmodels.ThumbnailViewModel
import java.util.logging.Logger
import kotlin.reflect.KFunction
import kotlinx.coroutines.CoroutineScope

/**
 * Opts the body into the experimental Material, permissions, foundation, text and pager APIs
 * listed, so it may use them without an opt-in error at each use. BottomSheetScaffold and
 * ModalBottomSheetState come from the experimental Material API, and MultiplePermissionsState from
 * the experimental permissions API. Removing one of these markers while such a use remains makes
 * the compiler reject or flag that use.
 */
@OptIn(ExperimentalMaterialApi::class, ExperimentalPermissionsApi::class, androidx.compose.foundation.ExperimentalFoundationApi::class,
    androidx.compose.ui.text.ExperimentalTextApi::class, com.google.accompanist.pager.ExperimentalPagerApi::class)
/**
 * Not composable itself: it only captures the arguments and returns the composable lambda, so the
 * caller must invoke the result during composition. Inside, the sheet peeks at 64.dp when
 * showBottomSheet is true and at 0.dp otherwise, so a false value leaves the collapsed sheet with
 * no height. Elevation is 0.dp and the sheet background is the theme background with alpha 0,
 * making it transparent. Drag gestures follow the computed upload flag rather than
 * showBottomSheet, so a peeking sheet stays locked when no media item is uploading. dirty1 goes to
 * both the sheet and the content.
 */
internal fun PhotosMainViewScaffold(
    uploader: Uploader,
    showBottomSheet: Boolean,
    bottomSheetScaffoldState: BottomSheetScaffoldState,
    uploadState: Uploader.UploadStatus,
    uploadDetail: Uploader.MediaUploadStatus?,
    setUploadState: (Boolean) -> Unit,
    showGoToCellularSettingDialog: MutableState<Boolean>,
    dirty1: Int,
    getTotalUploadCount: () -> Int,
    scope: CoroutineScope,
    goToMedia: suspend (Long) -> Unit,
    permissionState: MultiplePermissionsState,
    avatarPickerMode: Boolean,
    addToCollectionMode: Boolean,
    onCancel: () -> Unit,
    shareMode: MutableState<Boolean>,
    setSelectedDataEmpty: () -> Unit,
    isPhotosEmpty: Boolean,
    state: PhotosViewModel.State,
    gridViewState: LazyListState,
    scrollSeparatorVisible: State<Boolean>,
    dirty: Int,
    addToCollection: () -> Unit,
    shareMedia: () -> Unit,
    actionSheetState: ModalBottomSheetState,
    gridListHeight: MutableState<Int>,
    shouldShowUpgradeDialogInList: Boolean,
    lazyMediaItems: LazyPagingItems<ThumbnailViewModel.Data>,
    density: Density,
    showGoToSettingDialog: MutableState<Boolean>,
    logger: Logger,
    snackbarHostState: KLSnackbarHostState,
    notChangedIndexes: SnapshotStateList<Int>,
    firstSavedSelectedIndex: MutableState<Int>,
    lastSavedSelectedIndex: MutableState<Int>,
    shouldScrollBottom: MutableState<Boolean>,
    shouldScrollTop: MutableState<Boolean>,
    configuration: Configuration,
    toggleSelection: (Int?, ThumbnailViewModel.Data) -> Boolean,
    selectOrUnselectMedia: (Int, ThumbnailViewModel.Data, Boolean) -> Boolean,
    xSelectTouch: MutableState<Float>,
    ySelectTouch: MutableState<Float>,
    upgradeDialogHeight: MutableState<Float>,
    isFirstDraggedIndexSelected: MutableState<Boolean>,
    nullIndexesInFastScroll: SnapshotStateList<Int>,
    firstVisibleItemIndex: MutableState<Int>,
    firstVisibleItemOffset: MutableState<Int>,
    scrollStepsHeight: MutableState<Int>,
    paymentState: MainDrawerViewModel.PaymentState?,
    onPaymentClick: () -> Unit,
    onPaymentNotNowClick: () -> Unit,
    dirty2: Int,
    onFullScreenView: (Int) -> Unit,
    editAvatar: (String) -> Unit,
    previewMedia: (Int?) -> Unit,
    isUserPremium: Boolean,
    checkIfMediaIsDeletedOrEdited: (Long, String) -> Unit,
    gridRowIndex: State<Int>
    ): @Composable () -> Unit = {
        val modifier: Modifier = Modifier.fillMaxSize()
        val onSurface = MaterialTheme.colors.background.copy(0f)
        val dp: Dp = 0.dp
        // The upload sheet can only be dragged while an upload with a current media item is running
        val showProgress = (uploader.uploadStatus.collectAsState().value == Uploader.UploadStatus.UPLOADING
            || uploader.uploadStatus.collectAsState().value == Uploader.UploadStatus.UPLOADING_TO_COLLECTION)
            && uploader.currentMediaUploadStatus.collectAsState().value != null

        val sheetPeekHeight = if (showBottomSheet) 64.dp else dp
        BottomSheetScaffold(
            sheetContent = { with(UploadSheetContent(
                uploadState,
                uploader,
                uploadDetail,
                setUploadState,
                showGoToCellularSettingDialog,
                dirty1,
                getTotalUploadCount,
                scope,
                goToMedia
            )) { invoke() } },
            modifier = modifier,
            scaffoldState = bottomSheetScaffoldState,
            topBar = { PhotosMainColumnContent(permissionState, avatarPickerMode, addToCollectionMode, onCancel, shareMode, setSelectedDataEmpty, isPhotosEmpty, state, scope, gridViewState, scrollSeparatorVisible)() },
            snackbarHost = { PhotosSelectionSnackbarHost(permissionState, state, avatarPickerMode, shareMode, addToCollectionMode, addToCollection, shareMedia, scope, actionSheetState)(it) },
            sheetGesturesEnabled = showProgress,
            sheetElevation = dp,
            sheetBackgroundColor = onSurface,
            sheetPeekHeight = sheetPeekHeight,
            content = { PhotosMainViewPaddedContent(permissionState, state, isPhotosEmpty, gridListHeight, shouldShowUpgradeDialogInList, gridViewState, lazyMediaItems, density, showBottomSheet, showGoToSettingDialog, scope, logger, snackbarHostState, shareMode, notChangedIndexes, firstSavedSelectedIndex, lastSavedSelectedIndex, shouldScrollBottom, shouldScrollTop, configuration, toggleSelection, selectOrUnselectMedia, xSelectTouch, ySelectTouch, upgradeDialogHeight, isFirstDraggedIndexSelected, nullIndexesInFastScroll, firstVisibleItemIndex, firstVisibleItemOffset, scrollStepsHeight, paymentState, onPaymentClick, onPaymentNotNowClick, dirty2, avatarPickerMode, addToCollectionMode, onFullScreenView, editAvatar, previewMedia, dirty, dirty1, isUserPremium, checkIfMediaIsDeletedOrEdited, gridRowIndex)(it) }
        )
}
