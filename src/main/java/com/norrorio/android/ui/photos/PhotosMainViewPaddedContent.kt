/*
 * Renders the body of the photos screen for a slot that receives PaddingValues, choosing one of
 * four views from permission, scan and content state. The class only stores its constructor
 * values, and all work happens when it is invoked as a composable. In the grid case, a LazyColumn
 * shows rows built by PhotosMainLazyListContent, and detectTouchSelectionDrag adds drag selection
 * through pointerInput. A fast Scroller is drawn over the right edge once there are enough rows,
 * and a preview dialog opens for the item at state.previewMediaIndex. Many fields are MutableState
 * or SnapshotStateList instances that the drag handler reads and writes, so the caller sees the
 * same values that the gestures change.
 */
package com.norrorio.android.ui.photos

import android.annotation.SuppressLint
import android.content.res.Configuration
import android.os.Build
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.ExperimentalTextApi
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.paging.compose.LazyPagingItems
import coil.annotation.ExperimentalCoilApi
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.MultiplePermissionsState
import com.google.accompanist.permissions.isGranted
import com.google.accompanist.permissions.rememberPermissionState
import com.norrorio.android.R
import com.norrorio.android.ui.MainDrawerViewModel
import com.norrorio.android.ui.components.KLEmptyState
import com.norrorio.android.ui.components.KLSnackbarHostState
import com.norrorio.android.viewmodels.ThumbnailViewModel
import java.util.logging.Logger
import kotlinx.coroutines.CoroutineScope

@ExperimentalPermissionsApi
@ExperimentalPagerApi
@ExperimentalFoundationApi
@ExperimentalTextApi
@OptIn(ExperimentalCoilApi::class)
internal class PhotosMainViewPaddedContent(
    private val permissionState: MultiplePermissionsState,
    private val state: PhotosViewModel.State,
    private val isPhotosEmpty: Boolean,
    private val gridListHeight: MutableState<Int>,
    private val shouldShowUpgradeDialogInList: Boolean,
    private val gridViewState: LazyListState,
    private val lazyMediaItems: LazyPagingItems<ThumbnailViewModel.Data>,
    private val density: Density,
    private val showBottomSheet: Boolean,
    private val showGoToSettingDialog: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val logger: Logger,
    private val snackbarHostState: KLSnackbarHostState,
    private val shareMode: MutableState<Boolean>,
    private val notChangedIndexes: SnapshotStateList<Int>,
    private val firstSavedSelectedIndex: MutableState<Int>,
    private val lastSavedSelectedIndex: MutableState<Int>,
    private val shouldScrollBottom: MutableState<Boolean>,
    private val shouldScrollTop: MutableState<Boolean>,
    private val configuration: Configuration,
    private val toggleSelection: (index: Int?, media: ThumbnailViewModel.Data) -> Boolean,
    private val selectOrUnselectMedia: (index: Int, media: ThumbnailViewModel.Data, showUpgradeDialog: Boolean) -> Boolean,
    private val xSelectTouch: MutableState<Float>,
    private val ySelectTouch: MutableState<Float>,
    private val upgradeDialogHeight: MutableState<Float>,
    private val isFirstDraggedIndexSelected: MutableState<Boolean>,
    private val nullIndexesInFastScroll: SnapshotStateList<Int>,
    private val firstVisibleItemIndex: MutableState<Int>,
    private val firstVisibleItemOffset: MutableState<Int>,
    private val scrollStepsHeight: MutableState<Int>,
    private val paymentState: MainDrawerViewModel.PaymentState?,
    private val onPaymentClick: () -> Unit,
    private val onPaymentNotNowClick: () -> Unit,
    private val dirty2: Int,
    private val avatarPickerMode: Boolean,
    private val addToCollectionMode: Boolean,
    private val onFullScreenView: (int: Int) -> Unit,
    private val editAvatar: (String) -> Unit,
    private val previewMedia: (Int?) -> Unit,
    private val dirty: Int,
    private val dirty1: Int,
    private val isUserPremium: Boolean,
    private val checkIfMediaIsDeletedOrEdited: (mediaID: Long, previewID: String) -> Unit,
    private val gridRowIndex: State<Int>
) : @Composable (PaddingValues) -> Unit {
    // The when branches are checked in order and the first match wins: missing permissions beat
    // scanning, and scanning beats an empty library. For example, a scan running while permissions
    // are revoked still shows the permission view. The grid branch is reached only when
    // permissions are granted, no scan is running and isPhotosEmpty is false.
    @SuppressLint("NewApi")
    @ExperimentalFoundationApi
    @ExperimentalPermissionsApi
    @ExperimentalTextApi
    @Composable
    override fun invoke(it: PaddingValues) {
        // The Box lets the Scroller in the grid branch use align(Alignment.CenterEnd) and sit on
        // top of the LazyColumn, not below it.
        Box(
            modifier = Modifier
        ) {
            when {
                // Show no media permission UI.
                !permissionState.allPermissionsGranted -> {
                    // Fills the whole slot and pins the empty state to the top, centred
                    // horizontally.
                    Column(
                        modifier = Modifier.fillMaxSize(),
                        horizontalAlignment = Alignment.CenterHorizontally,
                        verticalArrangement = Arrangement.Top,
                    ) {
                        // AllowAccessButton is built and then invoked at once inside the
                        // actionButton slot. It receives showGoToSettingDialog as a MutableState,
                        // so the button can switch that dialog flag for the caller.
                        KLEmptyState(
                            modifier = Modifier.padding(
                                horizontal = 16.dp,
                                vertical = 36.dp
                            ),
                            image = painterResource(id = R.drawable.ic_photos_empty_no_permission),
                            title = stringResource(R.string.photo_empty_no_permission_state_title),
                            description = stringResource(R.string.photos_empty_no_permission_state_caption),
                            actionButton = { AllowAccessButton(
                                permissionState = permissionState,
                                showGoToSettingDialogState = showGoToSettingDialog
                            )() }
                        )
                    }
                }
                // Progress comes from scannedMediaIndex out of scannerTotalListSize, both read
                // from the same State snapshot.
                state.scanning -> {
                    ScanningView(
                        scannedIndex = state.scannedMediaIndex,
                        mediaListSize = state.scannerTotalListSize
                    )
                }
                // Both permission states are remembered on every SDK level, because composable
                // calls cannot be made conditional without changing the composition structure.
                isPhotosEmpty -> {
                    val writeToStoragePermission =
                        rememberPermissionState(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    val readPermissionState = rememberPermissionState(
                        permission = android.Manifest.permission.READ_EXTERNAL_STORAGE,
                    )
                    // Below Android 11, if read access is granted but write access is not,
                    // ask for write access as well.
                    if (Build.VERSION.SDK_INT < 30) {
                        // The write request fires only when all three hold: SDK below 30, read
                        // granted and write not granted.
                        if (readPermissionState.status.isGranted && !writeToStoragePermission.status.isGranted) {
                            // Keyed on Unit, the effect runs once while this branch stays in
                            // composition. It runs again only if the branch leaves and comes back.
                            // RequestWritePermission is given the effect's CoroutineScope.
                            LaunchedEffect(Unit) {
                                RequestWritePermission(writeToStoragePermission)(this)
                            }
                        }
                    }
                    // The camera button receives the shared scope, logger and snackbarHostState
                    // and is invoked immediately inside the actionButton slot.
                    KLEmptyState(
                        modifier = Modifier.padding(
                            horizontal = 16.dp,
                            vertical = 40.dp
                        ),
                        image = painterResource(id = R.drawable.ic_photos_empty),
                        title = stringResource(R.string.photos_empty_state_title),
                        description = stringResource(R.string.photos_empty_state_caption),
                        actionButton = { OpenCameraButton(
                            scope = scope,
                            logger = logger,
                            snackbarHostState = snackbarHostState,
                        )() }
                    )
                }
                else -> {
                    // This one value, in dp, sets the outer content padding, the horizontal
                    // modifier padding and the spacing between rows. It is also subtracted in
                    // itemHeight below, so changing it changes the scroller maths as well.
                    val lazyGridPaddingValue = 8f
                    val contentPadding = PaddingValues(lazyGridPaddingValue.dp)
                    val gridPadding = Modifier.padding(
                        horizontal = lazyGridPaddingValue.dp,
                        vertical = 0f.dp
                    )
                    // Keyed on the gridListHeight instance, so the same updater object is reused
                    // across recompositions. The measured height of the list therefore keeps
                    // flowing into gridListHeight, which displayPercentage reads.
                    val onSizeChanged =
                        remember(gridListHeight) {
                            GridListHeightUpdater(gridListHeight = gridListHeight)
                        }
                    // pointerInput restarts its gesture coroutine only when shareMode.value or
                    // shouldShowUpgradeDialogInList changes. The other inputs are MutableState
                    // holders that the running handler reads directly, so it sees their current
                    // values without a restart.
                    LazyColumn(
                        modifier = gridPadding.onSizeChanged(
                            onSizeChanged
                        ).pointerInput(
                            shareMode.value,
                            shouldShowUpgradeDialogInList
                        ) {
                            // The density is qualified with this@PhotosMainViewPaddedContent
                            // because inside pointerInput the receiver is a PointerInputScope,
                            // which is itself a Density. Plain `density` there would resolve to
                            // the receiver's Float property rather than this class's field.
                            detectTouchSelectionDrag(
                                shareMode = shareMode,
                                notChangedIndexes = notChangedIndexes,
                                firstSavedSelectedIndex = firstSavedSelectedIndex,
                                lastSavedSelectedIndex = lastSavedSelectedIndex,
                                shouldScrollBottom = shouldScrollBottom,
                                shouldScrollTop = shouldScrollTop,
                                density = this@PhotosMainViewPaddedContent.density,
                                configuration = configuration,
                                lazyMediaItems = lazyMediaItems,
                                toggleSelection = toggleSelection,
                                selectOrUnselectMedia = selectOrUnselectMedia,
                                xSelectTouch = xSelectTouch,
                                ySelectTouch = ySelectTouch,
                                upgradeDialogHeight = upgradeDialogHeight,
                                shouldShowUpgradeDialogInList = shouldShowUpgradeDialogInList,
                                isFirstDraggedIndexSelected = isFirstDraggedIndexSelected,
                                nullIndexesInFastScroll = nullIndexesInFastScroll,
                                firstVisibleItemIndex = firstVisibleItemIndex,
                                firstVisibleItemOffset = firstVisibleItemOffset,
                                scrollStepsHeight = scrollStepsHeight
                            )
                        },
                        state = gridViewState,
                        contentPadding = contentPadding,
                        reverseLayout = false,
                        verticalArrangement = Arrangement.spacedBy(lazyGridPaddingValue.dp),
                    ) {
                        // The returned content is invoked with the LazyListScope receiver, so it
                        // can emit the items of this column.
                        PhotosMainLazyListContent(
                            shouldShowUpgradeDialogInList = shouldShowUpgradeDialogInList,
                            paymentState = paymentState,
                            lazyMediaItems = lazyMediaItems,
                            showBottomSheet = showBottomSheet,
                            upgradeDialogHeight = upgradeDialogHeight,
                            state = state,
                            onPaymentClick = onPaymentClick,
                            onPaymentNotNowClick = onPaymentNotNowClick,
                            dirty2 = dirty2,
                            avatarPickerMode = avatarPickerMode,
                            addToCollectionMode = addToCollectionMode,
                            toggleSelection = toggleSelection,
                            shareModeState = shareMode,
                            onFullScreenView = onFullScreenView,
                            editAvatar = editAvatar,
                            previewMedia = previewMedia,
                            dirty = dirty,
                            dirty1 = dirty1,
                            isUserPremium = isUserPremium,
                            checkIfMediaIsDeletedOrEdited = checkIfMediaIsDeletedOrEdited
                        )(this)
                    }
                    // Assumes three items per row. Integer division drops a partial last row, so
                    // 31 items give 10 rows.
                    val gridSize = lazyMediaItems.itemCount / 3
                    val coroutineScope = scope

                    // Only display the fast scroller when there are more rows than the current row index.
                    if (gridSize > gridRowIndex.value) {
                        // Height of one grid row in pixels.
                        val itemHeight =
                            with(density) {
                                // One row's height in pixels is the screen width divided by three,
                                // minus one padding value. For example, 360dp at density 2 gives
                                // 720 / 3 = 240, and 240 - 16 = 224 px.
                                Dp(configuration.screenWidthDp.toFloat()).toPx() / 3
                            } - with(
                                density
                            ) {
                                Dp(
                                    lazyGridPaddingValue
                                ).toPx()
                            }
                        // The fraction is row index over the number of rows left after one
                        // screenful. With 100 rows, a 2240 px list and 224 px rows, 10 rows are
                        // visible, so row 45 gives 45 / (100 - 10) = 0.5. The remember is keyed
                        // only on the row index, so a change to gridSize or gridListHeight alone
                        // keeps the old value until the row index changes.
                        val displayPercentage =
                            remember(gridRowIndex.value) {
                                (gridRowIndex.value / (gridSize - gridListHeight.value / itemHeight))
                            }
                        Scroller(
                            modifier =
                            Modifier.align(Alignment.CenterEnd)
                                .fillMaxHeight()
                                .padding(
                                    end =
                                    if (showBottomSheet || shareMode.value) {
                                        // Moves the scroller 72dp in from the right edge while the
                                        // bottom sheet or share mode is showing.
                                        72.dp
                                    } else {
                                        0.dp
                                    }
                                ),
                            displayPercentage = displayPercentage,
                            scrollerDate = state.scrollerDate,
                            scrollerScope = DragScrollCallback(
                                coroutineScope,
                                gridViewState,
                                gridSize
                            )
                        )
                    }

                    // Copying the property into a local lets Kotlin smart-cast it to Int after the
                    // null check. The upper bound check skips a stale index once the list has
                    // fewer items than the saved index.
                    val previewMediaIndex = state.previewMediaIndex // local copy
                    if (null != previewMediaIndex && previewMediaIndex < lazyMediaItems.itemCount) {
                        val media = lazyMediaItems[previewMediaIndex]
                        // LazyPagingItems returns null for an index whose item is not loaded, and
                        // in that case no dialog is shown.
                        if (media != null) {
                            // isSelected compares by equality of ThumbnailViewModel.Data against
                            // selectedMediaForShare.
                            PreviewMediaDialog(
                                thumbNail = media,
                                isSelected = state.selectedMediaForShare.contains(
                                    media
                                ),
                                onDismiss = remember(previewMedia) {
                                    // Remembered per previewMedia callback, so the dismiss action
                                    // stays the same object across recompositions while that
                                    // callback does not change.
                                    PreviewMediaAction(previewMedia)
                                },
                                onSelectClick = ToggleAndPreviewSelection(
                                    addToCollectionMode = addToCollectionMode,
                                    toggleSelection = toggleSelection,
                                    data = media,
                                    state = state,
                                    scope = coroutineScope,
                                    shareModeState = shareMode,
                                    previewMedia = previewMedia
                                )
                            )
                        }
                    }
                }
            }
        }
    }

}
