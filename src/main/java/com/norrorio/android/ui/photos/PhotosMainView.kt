/*
 * Draws the photo grid screen and turns drag gestures on that grid into range selection.
 * PhotosMainView asks for media-read permission, starts a scan once it is granted, and collects
 * the paged media list and the uploader's status flows. It holds the drag-selection state and
 * hands it both to PhotosMainViewScaffold, which draws the grid, and to scrollSelectionOnTouch.
 * selectItemsBasedOnTouch maps a touch point to an item index and applies the anchor item's
 * selected state across the range between the anchor and the touch. It also reports edge
 * auto-scroll flags and a step size, which PhotosMainView feeds back into the selection effect.
 * The smaller composables draw a single thumbnail, scan progress, the selection bar and some
 * indicators.
 */
package com.norrorio.android.ui.photos

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.annotation.StringRes
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.*
import androidx.compose.runtime.*
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import coil.compose.rememberAsyncImagePainter
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.rememberLottieComposition
import com.google.accompanist.permissions.rememberMultiplePermissionsState
import com.norrorio.android.R
import com.norrorio.android.common.AlertDialogText
import com.norrorio.android.common.KLAlertDialog
import com.norrorio.android.common.theme.lead1
import com.norrorio.android.common.theme.onSurface3
import com.norrorio.android.common.theme.onsurface2
import com.norrorio.android.db.DeviceTimelineEntryDeleted
import com.norrorio.android.logging.logger
import com.norrorio.android.rememberLazyListState
import com.norrorio.android.ui.MainDrawerViewModel
import com.norrorio.android.ui.components.KLActionSheetLayout
import com.norrorio.android.ui.components.KLLottieAnimationView
import com.norrorio.android.ui.components.KLSnackbarHost
import com.norrorio.android.ui.components.KLSnackbarHostState
import com.norrorio.android.ui.directshare.ShareSnackBar
import com.norrorio.android.upload.Uploader
import com.norrorio.android.util.THUMBNAIL_SIZE
import com.norrorio.android.util.coilImageRequest
import com.norrorio.android.viewmodels.ThumbnailViewModel
import com.norrorio.shared.network.model.MediaType
import kotlinx.coroutines.launch
import kotlin.math.min
import kotlin.reflect.KFunction

@OptIn(com.google.accompanist.permissions.ExperimentalPermissionsApi::class)
@SuppressLint("UnusedMaterialScaffoldPaddingParameter")
@Composable
internal fun PhotosMainView(
    state: PhotosViewModel.State,
    photosLastScrollPosition: Int,
    paymentState: MainDrawerViewModel.PaymentState?,
    addToCollectionMode: Boolean,
    avatarPickerMode: Boolean,
    addToCollection: () -> Unit,
    editAvatar: (String) -> Unit,
    toggleSelection: (Int?, ThumbnailViewModel.Data) -> Boolean,
    selectOrUnselectMedia: (Int, ThumbnailViewModel.Data, Boolean) -> Boolean,
    onNavVisibilityChange: (Boolean) -> Unit,
    onFullScreenView: (itemIndex: Int) -> Unit,
    onCancel: () -> Unit,
    deleteMedia: () -> Unit,
    shareMedia: () -> Unit,
    setSelectedDataEmpty: () -> Unit,
    previewMedia: (Int?) -> Unit,
    scan: () -> Unit,
    isUserPremium: Boolean,
    setUploadState: (Boolean) -> Unit,
    openSetting: () -> Unit,
    getTotalUploadCount: () -> Int,
    changeIndex: (Int, Int) -> Unit,
    uploader: Uploader,
    onPaymentClick: () -> Unit,
    onPaymentNotNowClick: () -> Unit,
    checkIfMediaIsDeletedOrEdited: (Long, String) -> Unit,
    onViewEvent: () -> Unit,
    goToMedia: suspend (Long) -> Unit,
    clearScrollPosition: () -> Unit
) {
    // Created on every recomposition and passed on to the scaffold as a plain value.
    val logger = logger("PhotosMainView")

    val configuration = LocalConfiguration.current
    val density = LocalDensity.current

    // Android 13 (TIRAMISU) and later split media access into separate image and video
    // permissions; older versions need only READ_EXTERNAL_STORAGE. The scan effect and the bottom
    // sheet both wait until every permission in this list is granted.
    val permissionState = rememberMultiplePermissionsState(
        permissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) listOf(
            Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO
        ) else listOf(
            Manifest.permission.READ_EXTERNAL_STORAGE
        )
    )
    val uploaderUploadState = uploader.currentMediaUploadStatus.collectAsState()
    val currentMediaUploadStatus = uploaderUploadState.value
    val showGoToSettingDialog = remember { mutableStateOf(false) }
    val showGoToCellularSettingDialog = remember { mutableStateOf(false) }
    // Saveable, so share/selection mode survives configuration changes. The state object itself is
    // handed to the scaffold, so the scaffold and this function write the same flag.
    val shareModeState = rememberSaveable { mutableStateOf(false) }
    var isShareMode by shareModeState

    // The paged list drives both the grid contents and the clamping of touch indexes in
    // selectItemsBasedOnTouch.
    val lazyMediaItems = state.mediaList.collectAsLazyPagingItems()

    // Lets the index-change effect below skip its first run, so the first visible index at
    // start-up is not reported through changeIndex.
    var firstIndexChange by remember { mutableStateOf(true) }

    val coroutineScope = rememberCoroutineScope()
    // Restores the saved scroll position only when the list state is first created. Later jumps go
    // through the state.scrollPosition effect.
    val lazyGridState = lazyMediaItems.rememberLazyListState(
        initialFirstVisibleItemIndex = photosLastScrollPosition
    )

    // The upgrade prompt appears inside the list only for freemium users who are being asked to
    // upgrade. This flag also changes how touch rows are computed in selectItemsBasedOnTouch.
    val shouldShowUpgradeDialogInList =
        state.upgradeDialogInfo.askForPaymentUpgrade && paymentState is MainDrawerViewModel.PaymentState.Freemium

    // These states hold the drag-selection session. They are passed as mutable holders so that
    // non-composable helpers can read and write them between pointer events.
    val gridListHeightState = remember { mutableStateOf(0) }
    val firstVisibleItemIndex = remember { mutableStateOf(0) }
    val firstVisibleItemOffset = remember { mutableStateOf(0) }
    val shouldScrollBottom = remember { mutableStateOf(false) }
    val shouldScrollTop = remember { mutableStateOf(false) }
    val scrollStepHeight = remember { mutableStateOf(0) }
    // Minus one means "not set" for the job hash and for both saved indexes. A first saved index
    // of minus one starts a new drag in selectItemsBasedOnTouch.
    val selectionJobHashCode = remember { mutableStateOf(-1) }
    val firstSavedSelectedIndex = remember { mutableStateOf(-1) }
    val lastSavedSelectedIndex = remember { mutableStateOf(-1) }
    // Last touch position in pixels. It is reused when the selection is recomputed without a new
    // pointer event.
    val xSelectTouch = remember { mutableStateOf(0f) }
    val ySelectTouch = remember { mutableStateOf(0f) }
    val upgradeDialogHeight = remember { mutableStateOf(0f) }
    val isFirstDraggedIndexSelected = remember { mutableStateOf(false) }
    // notChangedIndexes records items the drag left untouched because they were already in the
    // target state, so a retreating drag does not flip them. nullIndexesInFastScroll records items
    // whose data had not loaded yet, to be retried later.
    val notChangedIndexes = remember { mutableStateListOf<Int>() }
    val nullIndexesInFastScroll = remember { mutableStateListOf<Int>() }

    // The two collectors below copy the grid's scroll index and offset into plain states, so code
    // outside composition can read the latest values.
    LaunchedEffect(lazyGridState) {
        snapshotFlow { lazyGridState.firstVisibleItemIndex }.collect {
            firstVisibleItemIndex.value = it
        }
    }

    LaunchedEffect(lazyGridState) {
        snapshotFlow { lazyGridState.firstVisibleItemScrollOffset }.collect {
            firstVisibleItemOffset.value = it
        }
    }

    // Restarts whenever either edge flag, share mode or the step height changes. It does work only
    // in share mode, launched in the outer scope so it is not tied to this effect's own coroutine.
    LaunchedEffect(shouldScrollTop.value, shouldScrollBottom.value, isShareMode, scrollStepHeight.value) {
        if (isShareMode) {
            coroutineScope.launch {
                scrollSelectionOnTouch(
                    gridViewState = lazyGridState,
                    density = density,
                    configuration = configuration,
                    lazyMediaItems = lazyMediaItems,
                    notChangedIndexes = notChangedIndexes,
                    toggleSelection = toggleSelection,
                    selectOrUnselectMedia = selectOrUnselectMedia,
                    firstSavedSelectedIndex = firstSavedSelectedIndex,
                    lastSavedSelectedIndex = lastSavedSelectedIndex,
                    xSelectTouch = xSelectTouch,
                    ySelectTouch = ySelectTouch,
                    upgradeDialogHeight = upgradeDialogHeight,
                    shouldShowUpgradeDialogInList = shouldShowUpgradeDialogInList,
                    isFirstDraggedIndexSelected = isFirstDraggedIndexSelected,
                    nullIndexesInFastScroll = nullIndexesInFastScroll,
                    jobHashcode = selectionJobHashCode,
                    shouldScrollBottom = shouldScrollBottom,
                    shouldScrollTop = shouldScrollTop,
                    scrollStepsHeight = scrollStepHeight,
                    firstVisibleItemIndex = firstVisibleItemIndex,
                    firstVisibleItemOffset = firstVisibleItemOffset
                )
            }
        }
    }
    // Scroll to the saved scroll position once it is within the loaded items
    LaunchedEffect(key1 = state.scrollPosition, key2 = lazyMediaItems.itemCount) {
        // Reads the position that the view model asks to jump to. Null means there is no pending
        // jump.
        val scrollPosition = state.scrollPosition ?: return@LaunchedEffect
        // Keyed on itemCount, so it reruns as more pages load. A position beyond the loaded items
        // is skipped until enough items are loaded.
        if (lazyMediaItems.itemCount <= scrollPosition) return@LaunchedEffect
        // clearScrollPosition is passed along so the pending position can be reset once it has
        // been used.
        coroutineScope.launch {
            scrollToItemAndClear(
                gridViewState = lazyGridState,
                index = scrollPosition,
                clearScrollPosition = clearScrollPosition
            )
        }
    }

    // Rebuilt when the item count changes. Inside, it updates only when firstVisibleItemIndex
    // changes, not on every offset change.
    val gridRowIndex = remember(lazyMediaItems.itemCount) {
        derivedStateOf {
            lazyGridState.firstVisibleItemIndex
        }
    }
    val settledFirstVisibleItemIndex by gridRowIndex

    // Runs whenever scanning starts or stops, and only outside share mode. While scanning, share
    // mode stays off. Afterwards it follows addToCollectionMode, so that mode opens straight into
    // selection.
    LaunchedEffect(state.scanning) {
        if (!isShareMode) {
            isShareMode = if (state.scanning) false else {
                addToCollectionMode
            }
        }
    }
    // True once the grid has scrolled at all. For example, index 0 with offset 12 gives true, and
    // index 0 with offset 0 gives false.
    val scrollSeparatorVisible = remember(lazyGridState) {
        derivedStateOf {
            lazyGridState.firstVisibleItemIndex > 0 ||
                    lazyGridState.firstVisibleItemScrollOffset > 0
        }
    }
    // Reports the visible window as item counts by multiplying by 3, the column count that
    // selectItemsBasedOnTouch also uses. For example, first visible index 4 with 6 visible entries
    // gives changeIndex(12, 18).
    LaunchedEffect(settledFirstVisibleItemIndex) {
        if (!firstIndexChange) {
            changeIndex(
                lazyGridState.firstVisibleItemIndex * 3,
                lazyGridState.layoutInfo.visibleItemsInfo.size * 3
            )
        } else {
            firstIndexChange = false
        }
    }

    // Hidden at start; this sheet holds the action content built by actionSheetContent with
    // deleteMedia.
    val modalBottomSheetState =  rememberModalBottomSheetState(ModalBottomSheetValue.Hidden)


    val bottomSheetState = rememberBottomSheetState(BottomSheetValue.Collapsed)

    // The upload sheet starts collapsed and is collapsed again by the effect below whenever
    // showBottomSheet turns false.
    val bottomSheetScaffoldState = rememberBottomSheetScaffoldState(bottomSheetState = bottomSheetState)
    val getUploadStatus = uploader.uploadStatus.collectAsState()
    val isScanning = getUploadStatus.value
    // The upload sheet is shown only outside share mode, with permissions granted and no scan
    // running. It also needs an upload status other than nothing-to-upload or not-allowed, and
    // while the status is still scanning, the uploader must be working.
    val showBottomSheet = !isShareMode && permissionState.allPermissionsGranted
            && isScanning != Uploader.UploadStatus.NOTHING_TO_UPLOAD
            && isScanning != Uploader.UploadStatus.UPLOAD_NOT_ALLOWED
            && (isScanning != Uploader.UploadStatus.UPLOAD_SCANNING || uploader.isWorking) && !state.scanning

    // Keyed on visibility alone, so the sheet is collapsed once each time it becomes hidden.
    LaunchedEffect(key1 = showBottomSheet) {
        if (!showBottomSheet) bottomSheetScaffoldState.bottomSheetState.collapse()
    }

    // An empty list counts as "no photos" only after paging has reached the end. While the first
    // page is loading, a count of zero does not show the empty state.
    val isPhotosEmpty =
        lazyMediaItems.itemCount == 0 && lazyMediaItems.loadState.append.endOfPaginationReached
    // Navigation visibility follows share mode, or is always true in avatar picker mode.
    LaunchedEffect(isShareMode) { onNavVisibilityChange(isShareMode || avatarPickerMode) }
    // After a timeline entry is deleted, the selection is cleared and share mode is reset to its
    // default for the current mode.
    LaunchedEffect(state.change, state.scanning) {
        if (state.change is DeviceTimelineEntryDeleted) {
            setSelectedDataEmpty()
            isShareMode = addToCollectionMode
        }
    }

    // Starts a scan as soon as every requested permission is granted, including when the user
    // grants them later.
    LaunchedEffect(key1 = permissionState.allPermissionsGranted) {
        if (permissionState.allPermissionsGranted) scan()
    }

    // The settings dialog needs both a rationale from the permission state and the flag that the
    // scaffold can set through showGoToSettingDialog.
    if (permissionState.shouldShowRationale) {
        val context = LocalContext.current
        if (showGoToSettingDialog.value) {
            KLAlertDialog(
                modifier = Modifier.padding(16.dp),
                dialogTitle = AlertDialogText.Int(R.string.go_to_permission_setting_dialog),
                positiveTextId = R.string.got_to_setting,
                negativeTextId = R.string.ignore,
                onDismissRequest = {},
                onPositiveClick = {
                    showGoToSettingDialog.value = false
                    context.startActivity(
                        Intent(
                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", context.packageName, null)
                        )
                    )
                },
                onNegativeClick = {
                    showGoToSettingDialog.value = false
                }
            )
        }
    }

    // The scaffold raises this flag through showGoToCellularSettingDialog. The positive button
    // clears it before calling openSetting.
    if (showGoToCellularSettingDialog.value) {
        KLAlertDialog(
            modifier = Modifier.padding(16.dp),
            dialogTitle = AlertDialogText.Int(
                id = R.string.upload_cellular_alert_description,
            ),
            imagePainter = painterResource(id = R.drawable.ic_upload_cellular),
            positiveTextId = R.string.upload_cellular_alert_setting_button_title,
            negativeTextId = R.string.back,
            onDismissRequest = {},
            onPositiveClick = {
                showGoToCellularSettingDialog.value = false
                openSetting()
            },
            onNegativeClick = {
                showGoToCellularSettingDialog.value = false
            },
        )
    }
    // One host is shared by the scaffold and ShareSnackBar, so both show their messages in the
    // same place.
    val hostState = remember { KLSnackbarHostState() }
    // This trailing lambda leaves share mode and clears the selected items.
    ShareSnackBar(hostState, onViewEvent) {
        isShareMode = false
        setSelectedDataEmpty()
    }
    Scaffold(
        snackbarHost = { KLSnackbarHost(hostState) },
    ) {
        val sheetLayoutModifier = Modifier.fillMaxWidth()
        val bottomSheetCoroutineScope = rememberCoroutineScope()
        // PhotosMainViewScaffold returns a composable lambda, which the trailing "()" invokes at
        // once inside the sheet content.
        KLActionSheetLayout(
            modifier = sheetLayoutModifier,
            sheetState = modalBottomSheetState,
            coroutineScope = bottomSheetCoroutineScope,
            sheetContent = actionSheetContent(
                    modalBottomSheetState,
                    deleteMedia,
                    coroutineScope
                ),

            content = {
                PhotosMainViewScaffold(
                    uploader,
                    showBottomSheet,
                    bottomSheetScaffoldState,
                    isScanning,
                    currentMediaUploadStatus,
                    setUploadState,
                    showGoToCellularSettingDialog,
                    0,
                    getTotalUploadCount,
                    coroutineScope,
                    goToMedia,
                    permissionState,
                    avatarPickerMode,
                    addToCollectionMode,
                    onCancel,
                    shareModeState,
                    setSelectedDataEmpty,
                    isPhotosEmpty,
                    state,
                    lazyGridState,
                    scrollSeparatorVisible,
                    0,
                    addToCollection,
                    shareMedia,
                    modalBottomSheetState,
                    gridListHeightState,
                    shouldShowUpgradeDialogInList,
                    lazyMediaItems,
                    density,
                    showGoToSettingDialog,
                    logger,
                    hostState,
                    notChangedIndexes,
                    firstSavedSelectedIndex,
                    lastSavedSelectedIndex,
                    shouldScrollBottom,
                    shouldScrollTop,
                    configuration,
                    toggleSelection,
                    selectOrUnselectMedia,
                    xSelectTouch,
                    ySelectTouch,
                    upgradeDialogHeight,
                    isFirstDraggedIndexSelected,
                    nullIndexesInFastScroll,
                    firstVisibleItemIndex,
                    firstVisibleItemOffset,
                    scrollStepHeight,
                    paymentState,
                    onPaymentClick,
                    onPaymentNotNowClick,
                    0,
                    onFullScreenView,
                    editAvatar,
                    previewMedia,
                    isUserPremium,
                    checkIfMediaIsDeletedOrEdited,
                    gridRowIndex
                )()
            }
        )
    }
}

/**
 * Draws one square thumbnail with click and long-click handlers. It overlays a not-in-cloud icon,
 * a video marker and a selection tint as the data requires.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
internal fun SelectableImage(
    data: ThumbnailViewModel.Data,
    onClick: () -> Unit,
    onLongClick: () -> Unit,
    modifier: Modifier = Modifier,
    isSelected: Boolean = false,
    isUserPremium: Boolean,
    checkIfMediaIsDeletedOrEdited : (Long,String)-> Unit
) {
    Box(
        modifier = modifier
            .fillMaxWidth()
            .aspectRatio(1f),
        contentAlignment = Alignment.TopStart,
    ) {
        val context = LocalContext.current
        // Keyed on context and data, so a new image request is built only when the item changes.
        val imageRequest = remember(context, data) {
            // A local file path wins over the remote URL. Remote URLs get the sized thumbnail
            // query from getThumbnailUrl.
            val thumbnailUrl = data.local?.data ?: data.remote?.let { getThumbnailUrl(it.thumbnailUrl)
            }
            // If a local image fails to load, its media store id and path go to
            // checkIfMediaIsDeletedOrEdited. Remote-only items do nothing on error.
            coilImageRequest(context, thumbnailUrl, size = THUMBNAIL_SIZE,
                onError = { _, _ ->
                    data.local?.let { checkIfMediaIsDeletedOrEdited(it.mediaStoreId, it.data) }
                }
            )
        }
        val painter = rememberAsyncImagePainter(imageRequest)
        Image(
            modifier = Modifier
                .fillMaxSize()
                .align(Alignment.Center)
                .clip(RoundedCornerShape(4.dp))
                .combinedClickable(
                    onLongClick = {
                        onLongClick()
                    },
                    onClick = { onClick() }
                ),
            painter = painter,
            contentDescription = null,
            contentScale = ContentScale.Crop
        )
        // Items with no remote copy show the cloud-off icon, but only to premium users.
        if (data.remote == null && isUserPremium) {
            Icon(
                painter = painterResource(id = R.drawable.ic_cloud_off),
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .padding(4.dp),
                tint = MaterialTheme.colors.surface
            )
        }
        // The remote media type is checked first, then the local one. A video marker is drawn only
        // when the result is VIDEO.
        val mediaType = data.remote?.mediaType ?: data.local?.mediaType
        if (mediaType == MediaType.VIDEO) {
            Image(
                painter = painterResource(id = R.drawable.ic_video),
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.Center)
                    .size(48.dp)
            )
        }
        // Selected items get a half-transparent primary-colour layer with a check icon in the
        // bottom-right corner.
        if (isSelected) {
            Box(modifier = Modifier
                .fillMaxSize()
                .aspectRatio(1f)
                .clip(
                    MaterialTheme.shapes.small.copy(
                        CornerSize(
                            4.dp
                        )
                    )
                )
                .background(MaterialTheme.colors.primary.copy(alpha = 0.5f)),
                contentAlignment = Alignment.TopStart)
            {
                Image(
                    modifier = Modifier
                        .align(Alignment.BottomEnd)
                        .padding(
                            end = 8.dp,
                            bottom = 8.dp
                        )
                        .size(24.dp),
                    painter = painterResource(id = R.drawable.ic_select),
                    contentDescription = null
                )
            }
        }
    }
}

/**
 * Shows the scan animation and message. The progress bar and counter appear only when the total is
 * known and not zero.
 */
@Composable
internal fun ScanningView(scannedIndex: Int, mediaListSize: Int) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(start = 24.dp, end = 24.dp, bottom = 64.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Fraction of items scanned. For example, 30 of 120 gives 0.25, which the bar then
        // animates towards.
        val progress = scannedIndex.toFloat() / mediaListSize
        val animatedProgress = animateFloatAsState(targetValue = progress)
        KLLottieAnimationView(modifier = Modifier.size(96.dp))
        Text(
            text = stringResource(R.string.photos_scanning_message),
            textAlign = TextAlign.Center
        )
        if (mediaListSize != 0) {
            LinearProgressIndicator(
                progress = animatedProgress.value,
                modifier = Modifier
                    .height(34.dp)
                    .fillMaxWidth()
                    .padding(start = 32.dp, top = 32.dp, end = 32.dp)
                    .clip(RoundedCornerShape(2.5.dp)),
                backgroundColor = MaterialTheme.colors.onsurface2,
            )
            Text(
                modifier = Modifier.padding(top = 8.dp),
                text = "${scannedIndex}/${mediaListSize}",
                textAlign = TextAlign.Center,
                style = LocalTextStyle.current.copy(fontFeatureSettings = "tnum")
            )
        }
    }
}

/**
 * The bar drawn over the grid while selecting. With nothing selected it shows a centred prompt.
 * Otherwise it shows the count with messageId and the caller's action buttons.
 */
@Composable
fun SelectionSnackBar(
    selected: Int = 0,
    singleMode: Boolean = false,
    @StringRes messageId: Int = R.string.selected,
    actionScope: @Composable RowScope.() -> Unit
) {
    Row(
        modifier = Modifier
            .background(
                color = MaterialTheme.colors.primary,
                shape = MaterialTheme.shapes.medium.copy(
                    bottomStart = CornerSize(0.dp),
                    bottomEnd = CornerSize(0.dp)
                )
            )
            .padding(horizontal = 24.dp)
            .fillMaxWidth()
            .height(64.dp)
            .clickable(enabled = false) {
            },
        horizontalArrangement = if (selected == 0) Arrangement.Center else Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,

        ) {
        // Single mode always shows the avatar prompt, whatever the selected count.
        if (singleMode) {
            Text(
                modifier = Modifier,
                text = stringResource(R.string.select_profile_avatar_message),
                color = MaterialTheme.colors.background,
                style = MaterialTheme.typography.lead1
            )
        } else {
            // With a count, the text takes the remaining width so the actions sit at the right
            // end. For example, 3 gives "3 " followed by the messageId string.
            Text(
                modifier = if (selected != 0) Modifier.weight(1f) else Modifier,
                text = if (selected != 0) "$selected ${stringResource(messageId)}"
                else stringResource(R.string.share_select_button_title),
                color = MaterialTheme.colors.background,
                style = MaterialTheme.typography.h6
            )
        }
        // Actions appear only when at least one item is selected.
        if (selected > 0) {
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                actionScope()
            }
        }
    }
}

/**
 * Square grey tile of the same shape as a thumbnail.
 */
@Composable
internal fun Placeholder() {
    Box(
        Modifier
            .background(
                MaterialTheme.colors.onsurface2,
                MaterialTheme.shapes.small.copy(CornerSize(4.dp))
            )
            .aspectRatio(1f)
    )
}

/**
 * Small grab handle, 40 by 3 dp, for the upload sheet.
 */
@Composable
fun UploadDraggableIndicator() {
    Box(
        modifier = Modifier
            .padding(top = 8.dp)
            .background(
                color = MaterialTheme.colors.onSurface3,
                shape = MaterialTheme.shapes.small
            )
            .width(40.dp)
            .height(3.dp)
    )
}

/**
 * Handles one step of a drag selection. It converts the touch point into a grid item index,
 * applies the anchor's selected state across the items between the anchor and the touch, and
 * undoes it for items the drag has left. It then reports whether the touch is near the top or
 * bottom edge, with a scroll step, through setScrollInfo. The anchor is firstSavedSelectedIndex
 * and the previous end is lastSavedSelectedIndex.
 */
internal fun selectItemsBasedOnTouch(
    change: PointerInputChange? = null,
    firstVisibleItemIndex: Int,
    firstVisibleItemOffset: Int,
    density: Density,
    configuration: Configuration,
    lazyMediaItems: LazyPagingItems<ThumbnailViewModel.Data>,
    notChangedIndexes: SnapshotStateList<Int>,
    toggleSelection: (Int, ThumbnailViewModel.Data) -> Boolean,
    selectOrUnselectMedia: (Int, ThumbnailViewModel.Data, Boolean) -> Boolean,
    setScrollInfo: (Boolean, Boolean, Int) -> Unit,
    firstSavedSelectedIndex: MutableState<Int>,
    lastSavedSelectedIndex: MutableState<Int>,
    xTouch: MutableState<Float>,
    yTouch: MutableState<Float>,
    upgradeDialogHeight: Float,
    isUpgradeDialogInList: Boolean = false,
    firstIndexSelection: MutableState<Boolean>,
    nullDataIndexes: SnapshotStateList<Int>
) {
    // Snapshot of the anchor and the previous end before this call changes them. Later steps
    // compare the new index against these.
    val old = firstSavedSelectedIndex.value
    val oldLastIndex = lastSavedSelectedIndex.value
    // Without a pointer change, the last stored touch point is used. The index then shifts only
    // through the current scroll index and offset.
    val xPosition: Float = change?.position?.x ?: xTouch.value
    val yPosition: Float = change?.position?.y ?: yTouch.value
    // Screen width and height from the configuration in dp, converted to pixels, so the touch
    // point and item sizes share one unit.
    val configurationScreenHeight = with(density) { configuration.screenHeightDp.dp.toPx() }
    val configurationScreenWidth = with(density) { configuration.screenWidthDp.dp.toPx() }
    val topMarginTouchItemY = with(density) { 66.dp.toPx() }

    val bottomMarginTouchItemY = with(density) { 80.dp.toPx() }
    // A cell is a third of the screen width minus 8dp. For example, 360dp at density 1 gives 120 -
    // 8 = 112 px.
    val itemDimensions = configurationScreenWidth / 3 - with(density) { 8.dp.toPx() }
    // The column is clamped to 2, so a touch in the rightmost margin still maps to the third
    // column.
    val columnNumberTouchItemX = min(
        2,
        (xPosition / itemDimensions).toInt()
    )
    // Distance from the top of the grid content in pixels, treating each scroll index as one row
    // of cell height. For example, index 2, y 300 and offset 10 give 224 + 300 + 10 = 534, which
    // is row 4.
    val dpVerticalScrolledItemIndex =
        (firstVisibleItemIndex * itemDimensions + yPosition + firstVisibleItemOffset).toFloat()
    var rowNumberTouchItemY = (dpVerticalScrolledItemIndex / itemDimensions).toInt()
    // When the upgrade prompt is in the list, it shifts the rows. Once scrolled past the first
    // entry, one row is left out of the count.
    if (isUpgradeDialogInList) {
        if (firstVisibleItemIndex >= 1) {
            rowNumberTouchItemY =
                (((firstVisibleItemIndex - 1) * itemDimensions + yPosition + firstVisibleItemOffset) / itemDimensions)
                    .toInt()
        } else {
            // At the top, the prompt's pixel height is subtracted first. A negative result means
            // the touch is on the prompt, so the function returns without changing any state.
            val dialogHeightOffset =
                (dpVerticalScrolledItemIndex - upgradeDialogHeight)
            if (dialogHeightOffset < 0) {
                return
            } else
                rowNumberTouchItemY = (dialogHeightOffset / itemDimensions).toInt()
        }
    }
    // Three items per row. Row 4 and column 2 give index 14, which is then clamped into 0 to
    // itemCount - 1.
    var index = 3 * rowNumberTouchItemY + columnNumberTouchItemX
    if (index < 0) {
        index = 0
    }
    if (index >= lazyMediaItems.itemCount) {
        index = lazyMediaItems.itemCount - 1
    }

    // Starts a new drag. The touched item becomes both anchor and end, and it is toggled. The
    // result of toggleSelection is stored as the state the rest of the drag will apply.
    if (firstSavedSelectedIndex.value == -1) {
        firstSavedSelectedIndex.value = index
        lastSavedSelectedIndex.value = index
        lazyMediaItems[index]?.let {
            firstIndexSelection.value = toggleSelection(index, it)
        }
    }
    // The first event of a drag only sets the anchor. Range handling starts from the next event.
    if (old == -1) return

    // Retry the indexes whose data was not loaded yet
    val nullIndexIterator = nullDataIndexes.iterator()
    // Items that were not loaded earlier are tried again with the anchor's state. Each one drops
    // out of the list once its data is present.
    while (nullIndexIterator.hasNext()) {
        val result = selectBasedOnFirstIndex(
            lazyMediaItems = lazyMediaItems,
            firstIndexSelection = firstIndexSelection.value,
            selectorUnselectMedia = selectOrUnselectMedia,
            index = nullIndexIterator.next(),
            notChangedIndexes = notChangedIndexes,
            nullDataIndexes = nullDataIndexes
        )
        if (result) nullIndexIterator.remove()
    }
    // Works out which items to revert and which to set, from where the previous end and the new
    // index lie relative to the anchor. For example, anchor 5, previous end 8 and new index 3
    // revert 6..8 and set 3..4.
    if (oldLastIndex != -1) {
        var unchangedRange: IntProgression? = null
        var indexReset: IntProgression? = null

        // The previous end is at or above the anchor, so the drag has been going upwards.
        if (oldLastIndex <= old) {
            // Moving further up sets the newly covered items from index up to the old end.
            if (index < oldLastIndex) indexReset = (index until oldLastIndex)
            // Moving back towards the anchor reverts the items the drag just left.
            if (((oldLastIndex + 1) <= index) && (index <= old)) unchangedRange = (oldLastIndex until index)
            // Crossing below the anchor reverts the whole upper side and sets old + 1 up to index.
            if (index > old) {
                indexReset = (old + 1..index)
                unchangedRange = (oldLastIndex until old)
            }

        } else {
            // The drag has been going downwards. Moving further down sets the items after the old
            // end.
            if (index > oldLastIndex) indexReset = (oldLastIndex + 1..index)
            // Retreating towards the anchor reverts the items between the new index and the old
            // end.
            if (old <= index && index < oldLastIndex) unchangedRange = (index + 1..oldLastIndex)
            // Crossing above the anchor reverts the lower side and sets index up to old - 1.
            if (index < old) {
                unchangedRange = (old + 1..oldLastIndex)
                indexReset = (index until old)
            }
        }
        // Reverted items are toggled back unless they were recorded as not changed.
        unchangedRange?.forEach {
            removeIndexFromSelectedOnes(
                notChangedIndexes = notChangedIndexes,
                lazyMediaItems = lazyMediaItems,
                index = it,
                toggleSelection = toggleSelection
            )
        }
        // Each covered item is set to the anchor's state. Items with no data yet are queued in
        // nullDataIndexes.
        indexReset?.forEach {
            selectBasedOnFirstIndex(
                lazyMediaItems = lazyMediaItems,
                firstIndexSelection = firstIndexSelection.value,
                selectorUnselectMedia = selectOrUnselectMedia,
                index = it,
                notChangedIndexes = notChangedIndexes,
                nullDataIndexes = nullDataIndexes
            )
        }
    }

    // Auto-scroll when the touch gets close to the top or bottom edge of the list
    val calculateShouldScrollHeight = itemDimensions.toDouble()
    // The edge zones are half a cell high. The bottom limit is the screen height minus 66dp and
    // 80dp of margins.
    val marginToCenter = 0.5 * calculateShouldScrollHeight
    val outerBorderBottom =
        configurationScreenHeight - bottomMarginTouchItemY - topMarginTouchItemY
    // Below the lower limit the step is positive, and near the top it is negative. Anywhere else
    // the step is zero.
    val outBorderLower = yPosition.toDouble() > (outerBorderBottom - marginToCenter)
    val outBorderUpper = yPosition.toDouble() < marginToCenter
    // For example, with a 112 px cell and y = 20, the step is (20 - 56) / 112 ≈ -0.32.
    val scrollStep = if (outBorderUpper) {
        (yPosition - marginToCenter) / calculateShouldScrollHeight
    } else if (outBorderLower) {
        (yPosition - outerBorderBottom + marginToCenter) / calculateShouldScrollHeight
    } else 0.0

    val scrollSensitiveToTouchStep = with(density) { 15.dp.toPx() }
    // The step is capped at 1.0 and scaled to 15dp in pixels. For example, -0.32 becomes about
    // -4.8 px at density 1, and toInt passes -4.
    val maxScrollStep = min(scrollStep, 1.0) * scrollSensitiveToTouchStep
    // Passes the lower flag, the upper flag and the step in pixels.
    setScrollInfo(outBorderLower, outBorderUpper, maxScrollStep.toInt())

    // The new end and touch point are stored for the next call's range comparison and for calls
    // without a pointer change.
    lastSavedSelectedIndex.value = index
    xTouch.value = xPosition
    yTouch.value = yPosition
}

/**
 * Undoes the drag's change to one item. Items recorded as not changed are skipped, since the drag
 * never flipped them. The index is removed from that list either way.
 */
private fun removeIndexFromSelectedOnes(
    notChangedIndexes: SnapshotStateList<Int>,
    index: Int,
    lazyMediaItems: LazyPagingItems<ThumbnailViewModel.Data>,
    toggleSelection: (Int, ThumbnailViewModel.Data) -> Boolean,
) {
    // Only loaded items can be toggled back. An item with no data is left as it is.
    if (!notChangedIndexes.contains(index)) lazyMediaItems[index]?.let {
        toggleSelection(index, it)
    }

    notChangedIndexes.remove(index)
}

/**
 * Sets one item to the anchor's state. Returns true whenever the item's data was present, even if
 * nothing changed, and false when it was missing.
 */
private fun selectBasedOnFirstIndex(
    lazyMediaItems: LazyPagingItems<ThumbnailViewModel.Data>,
    firstIndexSelection: Boolean,
    selectorUnselectMedia: (Int, ThumbnailViewModel.Data, Boolean) -> Boolean,
    index: Int,
    notChangedIndexes: SnapshotStateList<Int>,
    nullDataIndexes: SnapshotStateList<Int>,

    ): Boolean {
    // Reading an item through LazyPagingItems also tells Paging the item was accessed, which can
    // trigger loading of that page.
    val data = lazyMediaItems[index]
    if (data != null) {
        val toggled = selectorUnselectMedia(index, data, firstIndexSelection)
        // A false result from selectorUnselectMedia means the item was already in the target
        // state. It is recorded so a later retreat does not toggle it.
        if (!toggled) notChangedIndexes.add(index)
        return true
    } else {
        if (!nullDataIndexes.contains(index))
            nullDataIndexes.add(index)
        return false
    }

}


/**
 * Appends a square size query to a remote thumbnail URL. With the default size, a base u becomes
 * u?w=250&h=250&m=md.
 */
fun getThumbnailUrl(
    thumbnailUrl: String,
    size: String = "250",
) =
    "$thumbnailUrl?w=$size&h=$size&m=md"

/**
 * Plays the Lottie raw resource in a loop forever, clipped to a circle on the surface colour. The
 * composition is null until loading finishes.
 */
@Composable
fun UploadingIndicator(res: Int, modifier: Modifier = Modifier) {
    LottieAnimation(
        composition = rememberLottieComposition(
            LottieCompositionSpec
                .RawRes(res)
        ).value,
        modifier = modifier
            .clip(CircleShape)
            .background(MaterialTheme.colors.surface),
        iterations = LottieConstants.IterateForever,
    )
}
