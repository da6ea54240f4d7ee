/*
 * Renders an event's media screen: a top bar, a paged grid of thumbnails split into monthly
 * sections, bottom action sheets and a selection bar with delete and share actions. EventContent
 * collects the flows in EventViewModel.State and routes user actions to the callbacks it receives.
 * StaggeredGrid lays out the paged items, using the sort type to choose which timestamp groups
 * them by month. SelectableImage draws each tile and its upload, failure, comment and selection
 * overlays. Which action sheet shows, whether selection mode is on and the delete-dialog steps are
 * held in local Compose state inside EventContent.
 */
package com.norrorio.android.ui.inbox.event

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Divider
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Text
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.paging.ExperimentalPagingApi
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import coil.compose.AsyncImage
import coil.imageLoader
import coil.size.Size
import com.norrorio.android.DateUtils
import com.norrorio.android.R
import com.norrorio.android.coloredShadow
import com.norrorio.android.common.AlertDialogText
import com.norrorio.android.common.KLAlertDialog
import com.norrorio.android.common.theme.NorrorioTheme
import com.norrorio.android.common.theme.onSurface3
import com.norrorio.android.common.theme.onsurface2
import com.norrorio.android.common.theme.transparent
import com.norrorio.android.rememberLazyListState
import com.norrorio.android.toTimeFormat
import com.norrorio.android.ui.Avatar
import com.norrorio.android.ui.components.KLActionSheetLayout
import com.norrorio.android.ui.components.KLIconButton
import com.norrorio.android.ui.components.KLSnackbarHostState
import com.norrorio.android.ui.components.KLTextButton
import com.norrorio.android.ui.directshare.ShareSnackBar
import com.norrorio.android.ui.inbox.CollectionBaseViewModel
import com.norrorio.android.ui.inbox.EventActionSheetScreen
import com.norrorio.android.ui.inbox.EventFailedMediaActionSheet
import com.norrorio.android.ui.inbox.details.EventDetailsDeleteMediaDialog
import com.norrorio.android.ui.inbox.SortEventActionSheet
import com.norrorio.android.ui.inbox.views.KLBadgeBox
import com.norrorio.android.ui.inbox.views.KLNewMediaIndicator
import com.norrorio.android.upload.Uploader
import com.norrorio.android.util.DateFormatter
import com.norrorio.android.util.coilImageRequest
import com.norrorio.shared.collection.CollectionMedia
import com.norrorio.shared.collection.CollectionMediaUploadStatus
import com.norrorio.shared.collection.CollectionSortType
import com.norrorio.shared.collection.CombinedCollectionMedia
import java.io.File
import java.text.DecimalFormat
import java.util.Date
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.filterNot
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * Builds the screen from the view model state and wires each callback to a UI element. Two small
 * state machines live here. The first drives the action sheet: currentActionSheet decides what the
 * sheet shows and whether it is visible. The second is the delete flow: a permission check is
 * requested, then a flag tells an effect to open either the confirm dialog or the no-permission
 * dialog. Selection mode changes how taps and long presses on tiles behave.
 */
@FlowPreview
@ExperimentalComposeUiApi
@ExperimentalPagingApi
@ExperimentalMaterialApi
@Composable
fun EventContent(
    state: EventViewModel.State,
    snackbarHostState: KLSnackbarHostState,
    onBackClick: () -> Unit,
    onAddClick: () -> Unit,
    onMediaClick: (CollectionMedia) -> Unit,
    onSettingClick: () -> Unit,
    onSortSelected: (CollectionSortType) -> Unit,
    onParticipantClick: () -> Unit,
    onParticipantPlusClick: () -> Unit,
    onMuteClick: () -> Unit,
    onBackToHome: (message: String) -> Unit,
    collectionDeletionState: CollectionBaseViewModel.CollectionDeletion,
    resetChosenFailedMedia: () -> Unit,
    setChosenFailedMedia: (CollectionMedia) -> Unit,
    deleteFailedMedia: () -> Unit,
    resendFailedMedia: () -> Unit,
    resendAllFailedMedia: () -> Unit,
    cancelMediaUpload: (CollectionMedia) -> Unit,
    uploader: Uploader,
    setSelectedMedia: (CollectionMedia) -> Unit,
    previewMedia: (CollectionMedia) -> Unit,
    setSelectedDataEmpty: () -> Unit,
    selectAllMedia: (Set<CollectionMedia>) -> Unit,
    deleteSelectedMedia: () -> Unit,
    checkPermissionForDelete: (mode: String) -> Unit,
    shareMedia: () -> Unit,
    onViewEvent: () -> Unit
) {
    // The flows default to an empty list and zero, so the first frame renders before any value
    // arrives.
    val avatars by state.avatarsFlow.collectAsState(initial = emptyList<Any>())
    val participantCount by state.participantCount.collectAsState(initial = 0)
    // The paging list is null when the state has no media flow, and every consumer below treats
    // null as "nothing to show".
    val mediaPagingData = state.mediaList?.collectAsLazyPagingItems()
    val lazyGridState = mediaPagingData.rememberLazyListState()
    // The State object is kept, not only its value, because the top bar receives the State itself.
    val userRoleState = state.userRole.collectAsState(initial = null)
    val userRole by userRoleState
    val context = LocalContext.current
    val scrollSeparatorVisible by remember(lazyGridState) {
        derivedStateOf { lazyGridState.firstVisibleItemIndex > 0 || lazyGridState.firstVisibleItemScrollOffset > 0 }
    }
    // Uses rememberSaveable, so selection mode survives configuration changes. The selected items
    // are kept in the view model.
    val selectingModeState = rememberSaveable {
        mutableStateOf(false)
    }
    var selectingMode by selectingModeState
    val coroutineScope = rememberCoroutineScope()
    val actionSheetState = rememberModalBottomSheetState(initialValue = ModalBottomSheetValue.Hidden)
    // Whenever the sheet settles into Hidden, the chosen failed media is cleared. Without this,
    // the failed-media effect below would reopen the sheet on the next state change.
    LaunchedEffect(key1 = actionSheetState.currentValue) {
        if (actionSheetState.currentValue == ModalBottomSheetValue.Hidden)
            resetChosenFailedMedia()
    }
    // The sheet shown is the one stored here, and null means no sheet. The effect below maps it to
    // the sheet's show or hide animation.
    var currentActionSheet: EventActionSheetScreen? by remember { mutableStateOf(null) }
    LaunchedEffect(key1 = currentActionSheet) {
        if (currentActionSheet == null)
            actionSheetState.hide()
        else
            actionSheetState.show()
    }
    // Clears the current sheet once the user dismisses it
    LaunchedEffect(Unit) {
        // Fires each time the sheet becomes invisible, including when the user swipes it away or
        // taps the scrim. The sheet choice is then reset to null so it cannot remain on a screen
        // that is no longer showing.
        snapshotFlow {
            actionSheetState.isVisible
        }.filterNot {
            it
        }.onEach {
            currentActionSheet = null
        }.launchIn(this)
    }

    // Runs again on every new State. A non-null chosenFailedMedia, set when a failed tile is
    // tapped, opens the failed-media sheet.
    LaunchedEffect(key1 = state) {
        if (state.chosenFailedMedia != null) {
            currentActionSheet = EventActionSheetScreen.FailedMediaActionSheet
        }
    }
    // Navigates home only once after the collection is deleted, because the Unit key keeps the
    // effect from restarting on later recompositions. When the title is null, a fallback string
    // fills the message.
    if (collectionDeletionState.isCollectionDeleted) {
        LaunchedEffect(key1 = Unit) {
            onBackToHome.invoke(
                context.getString(
                    R.string.remove_from_event_message,
                    collectionDeletionState.collectionTitle ?: context.getString(R.string._an)
                )
            )
        }
    }

    // The sort options offered in the sort sheet, each paired with its label resource. The order
    // here is the order they are listed in.
    val items = listOf(
        CollectionSortType.DateAdded to R.string.sort_date_added,
        CollectionSortType.DateTaken to R.string.sort_date_taken,
    )
    // When the share snackbar appears, selection mode ends and the view model selection is
    // cleared, so the grid leaves selection mode.
    ShareSnackBar(
        snackbarHostState = snackbarHostState, onViewClick = onViewEvent,
        onShowSnackBar = {
            selectingMode = false
            setSelectedDataEmpty()
        })

    // Each dialog flag is a value and setter pair, so a setter can be passed straight to a dialog
    // as its dismiss callback.
    val (showDeleteMediaDialog, setShowDeleteMediaDialog) = remember { mutableStateOf(false) }
    val (showDeletePermissionDialog, setShowDeletePermissionDialog) = remember { mutableStateOf(false) }
    val (waitForPermissionCheck, setWaitForPermissionCheck) = remember { mutableStateOf(false) }
    // The flag is set only by the delete action, after checkPermissionForDelete has been called.
    // The effect then reads state.userHasPermissionToDeleteSelected and opens one of the two
    // dialogs. It always resets the flag to false, so the next delete tap changes the key and runs
    // the check again.
    LaunchedEffect(key1 = waitForPermissionCheck) {
        if (waitForPermissionCheck) {
            if (state.userHasPermissionToDeleteSelected)
                setShowDeleteMediaDialog(true)
            else
                setShowDeletePermissionDialog(true)
        }
        setWaitForPermissionCheck(false)
    }

    NorrorioTheme {
        KLActionSheetLayout(
            modifier = Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colors.background),
            sheetState = actionSheetState,
            coroutineScope = rememberCoroutineScope(),
            sheetContent = {
                when (currentActionSheet) {
                    // Shown after a failed tile is tapped. It receives the sheet state and scope
                    // so its resend and delete actions can close the sheet themselves.
                    EventActionSheetScreen.FailedMediaActionSheet -> Column {
                        EventFailedMediaActionSheet(resendFailedMedia, coroutineScope, actionSheetState, deleteFailedMedia)
                    }

                    // Highlights the current state.sortType. Choosing an option reports it through
                    // onSortSelected.
                    EventActionSheetScreen.SortActionSheet -> SortEventActionSheet(
                        items = items,
                        selectedValue = state.sortType,
                        coroutineScope = coroutineScope,
                        actionSheetState = actionSheetState,
                        onSortSelected = onSortSelected
                    )

                    else -> {}
                }
            },
            content = {
                Box(modifier = Modifier.fillMaxSize()) {
                    Column(modifier = Modifier.fillMaxSize()) {
                        // EventTopAppBarContent returns a composable that is invoked right away,
                        // which is why the call ends with an extra pair of parentheses. It gets
                        // the selection state holder itself, not its value.
                        EventTopAppBarContent(
                            state = state,
                            mediaPagingData = mediaPagingData,
                            shareMode = selectingModeState,
                            setSelectedDataEmpty = setSelectedDataEmpty,
                            dirty2 = 0,
                            onMuteClick = onMuteClick,
                            dirty = 0,
                            userRole = userRoleState,
                            onAddClick = onAddClick,
                            onBackClick = onBackClick
                        )()
                        // Tile callbacks depend on selection mode. A tap toggles the tile in the
                        // selection while selecting and opens the media otherwise. A long press
                        // previews the media while selecting. Otherwise a long press turns
                        // selection mode on and selects the pressed tile.
                        StaggeredGrid(
                            state,
                            mediaPagingData,
                            onAddClick,
                            userRole,
                            avatars.filterIsInstance<Avatar>(),
                            participantCount,
                            {
                                // setSelectedMedia is used for both adding and removing, and the
                                // view model decides which applies.
                                if (selectingMode) setSelectedMedia(it) else onMediaClick(it)
                            },
                            {
                                if (selectingMode) {
                                    previewMedia(it)
                                } else {
                                    // Selection mode is switched on before the first item is
                                    // added, so the selection bar appears in the same frame.
                                    selectingMode = true
                                    setSelectedMedia(it)
                                }
                            },
                            onSettingClick,
                            onParticipantClick,
                            onParticipantPlusClick,
                            { currentActionSheet = it },
                            setChosenFailedMedia,
                            cancelMediaUpload,
                            resendAllFailedMedia,
                            uploader = uploader,
                            lazyListState = lazyGridState,
                            shareMode = selectingMode
                        )
                    }
                    // The selection bar overlays the bottom of the grid. StaggeredGrid adds extra
                    // bottom padding in share mode so the last rows can scroll out from under the
                    // bar.
                    if (selectingMode) {
                        Box(modifier = Modifier.align(Alignment.BottomCenter)) {
                            // allCount is the number of items the paging list knows about, and the
                            // bar's all-selected icon is chosen by comparing against it.
                            SelectionAndDeleteSnackBar(
                                selected = state.selectedMediaList.size,
                                allCount = mediaPagingData?.itemCount ?: 0,
                                onShare = shareMedia,
                                onDelete = {
                                    checkPermissionForDelete(userRole.orEmpty())
                                    setWaitForPermissionCheck(true)
                                },
                                selectAll = {
                                    selectAllMedia(
                                        mediaPagingData?.itemSnapshotList?.items
                                            ?.map { it.collectionMedia }
                                            ?.toSet() ?: emptySet()
                                    )
                                },
                                deselectAll = setSelectedDataEmpty
                            )
                        }
                    }
                }
                if (showDeleteMediaDialog) {
                    // Confirming in this dialog calls deleteSelectedMedia. The setter passed in is
                    // how the dialog closes itself.
                    EventDetailsDeleteMediaDialog(setShowDeleteMediaDialog, deleteSelectedMedia)
                }
                if (showDeletePermissionDialog) {
                    // Only informs the user. Its single button clears the flag.
                    EventDetailsDeletePermissionDialog(setShowDeletePermissionDialog)
                }
            }
        )
    }
}

/**
 * Draws one square tile: the thumbnail image plus overlays for comment count, new media, video
 * duration, upload progress or failure, and selection. The tap is routed by upload status, so only
 * failed and uploaded items respond to taps, while a long press always goes to onLongClick. The
 * image source depends on whether the media is still local: a local file, or a small network
 * thumbnail that is swapped for a larger one after loading in the background.
 */
@ExperimentalMaterialApi
@ExperimentalComposeUiApi
@OptIn(ExperimentalFoundationApi::class)
@Composable
internal fun SelectableImage(
    combinedMedia: CombinedCollectionMedia,
    setChosenFailedMedia: (CollectionMedia) -> Unit,
    cancelMediaUpload: (CollectionMedia) -> Unit,
    onMediaClick: (CollectionMedia) -> Unit,
    onLongClick: (CollectionMedia) -> Unit,
    uploader: Uploader,
    isSelected: Boolean = false,
    thumbnailSize: ThumbnailSize
) {
    // aspectRatio(1f) makes the height equal the width of the grid cell, so every tile is square
    // whatever the image's size.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .aspectRatio(1f)
    ) {
        // Remembered across recompositions of this tile. Once set while the media is local, they
        // keep these values after reference becomes non-empty.
        var smallAvailable by remember {
            mutableStateOf<String?>(null)
        }
        var bigAvailable by remember {
            mutableStateOf<String?>(null)
        }
        // An empty reference marks media whose thumbnail_url is a local file path. Its local path
        // and media_id are recorded so that later compositions can still recognise this tile.
        if (combinedMedia.collectionMedia.reference == "") {
            smallAvailable = combinedMedia.collectionMedia.thumbnail_url
            bigAvailable = combinedMedia.collectionMedia.media_id
        }
        // Both network URLs start from the same thumbnail_url and differ only in the width and
        // height query values taken from ThumbnailSize.
        val smallQuality =
            combinedMedia.collectionMedia.thumbnail_url + "?w=${ThumbnailSize.SMALL.size}&h=${ThumbnailSize.SMALL.size}&m=md"
        val bigQuality =
            combinedMedia.collectionMedia.thumbnail_url + "?w=${ThumbnailSize.LARGE.size}&h=${ThumbnailSize.LARGE.size}&m=md"
        // Becomes true only when the background request for the large thumbnail succeeds. This
        // recomposes the tile so it switches to the large URL.
        var isBigQualityReady by remember {
            mutableStateOf(false)
        }
        // The decode size sent to Coil is the size this tile is drawn at, as passed in by the
        // grid.
        val imageSize = Size(
            thumbnailSize.size,
            thumbnailSize.size
        )
        // The checks run in order. The first branch covers media that is still local. The second
        // covers media that was local when this tile was first composed and has since gained a
        // reference: it keeps using the remembered local file, and uses the large URL only if no
        // local path was recorded. Any other media takes the progressive network path.
        val request = when {
            combinedMedia.collectionMedia.reference == "" -> coilImageRequest(
                LocalContext.current,
                File(combinedMedia.collectionMedia.thumbnail_url),
                error = R.drawable.ic_broken_media,
                size = imageSize
            )

            // bigAvailable can only equal media_id if the first branch ran in an earlier
            // composition of this same tile, because that is the only place it is assigned.
            bigAvailable == combinedMedia.collectionMedia.media_id -> coilImageRequest(
                LocalContext.current,
                if (smallAvailable != null) {
                    File(smallAvailable!!)
                } else {
                    bigQuality
                },
                error = R.drawable.ic_broken_media,
                size = imageSize
            )

            else -> {
                // The scope and context are taken here, during composition, because the onSuccess
                // callback below runs outside composition and cannot read CompositionLocals.
                val coroutineScope = rememberCoroutineScope()
                val context = LocalContext.current
                // Built now but not shown. It is executed only after the small image has loaded,
                // and its success sets isBigQualityReady.
                val bigSizeRequest = coilImageRequest(
                    LocalContext.current,
                    bigQuality,
                    error = R.drawable.ic_broken_media,
                    size = imageSize,
                    onSuccess = { _, _ ->
                        isBigQualityReady = true
                    }
                )
                // Shows the small thumbnail first, then the large one once it is ready. For a tile
                // drawn at SMALL size, the large request is never started, so the small URL stays.
                coilImageRequest(
                    LocalContext.current,
                    if (isBigQualityReady) {
                        bigQuality
                    } else {
                        smallQuality
                    },
                    error = R.drawable.ic_broken_media,
                    size = imageSize,
                    onSuccess = { _, _ ->
                        if (thumbnailSize != ThumbnailSize.SMALL) {
                            // Runs the large request through the app's image loader in the tile's
                            // scope, so leaving the composition cancels it.
                            coroutineScope.launch {
                                // Loads the large thumbnail in the background so it can replace the small one
                                context.imageLoader.execute(bigSizeRequest)
                            }
                        }
                    }
                )
            }
        }
        // contentDescription is null, so accessibility services skip the image. Crop fills the
        // square tile without distorting the image.
        AsyncImage(
            model = request,
            contentDescription = null,
            contentScale = ContentScale.Crop,
            modifier = Modifier
                .fillMaxSize()
                .align(Alignment.Center)
                .clip(RoundedCornerShape(8.dp))
                .combinedClickable(
                    onClick = {
                        when {
                            // uploadStatus is compared with the enum ordinal, so its numeric
                            // values must match the declaration order of
                            // CollectionMediaUploadStatus. A tap on a failed item selects it, and
                            // EventContent reacts by opening the failed-media sheet.
                            combinedMedia.collectionMedia.uploadStatus.toInt() == CollectionMediaUploadStatus.FAILED.ordinal -> {
                                setChosenFailedMedia(combinedMedia.collectionMedia)
                            }

                            // Only uploaded media opens on a tap. A tap on an uploading item, or
                            // one in any other status, does nothing.
                            combinedMedia.collectionMedia.uploadStatus.toInt() == CollectionMediaUploadStatus.UPLOADED.ordinal -> onMediaClick(
                                combinedMedia.collectionMedia
                            )

                            else -> {}
                        }
                    },
                    onLongClick = { onLongClick(combinedMedia.collectionMedia) })
        )
        // The count starts at 0 and may be null. The badge appears only for a positive count, and
        // its new-comment flag comes from a separate flow.
        combinedMedia.commentCount.collectAsState(initial = 0L).value.let {
            val areThereNewComments = combinedMedia.hasNewComments.collectAsState(initial = false).value
            if (it != null && it > 0)
                KLBadgeBox(
                    badge = it.toString(),
                    hasNewComment = areThereNewComments,
                    modifier = Modifier.align(Alignment.BottomEnd)
                )
        }
        // The new-media marker sits in the top-left corner. The comment badge sits bottom-right
        // and the video duration bottom-left, so the three do not overlap.
        if (combinedMedia.collectionMedia.isNew)
            KLNewMediaIndicator(
                modifier = Modifier
                    .align(Alignment.TopStart)
            )
        // Compares the major part of the MIME type without regard to case, so "video/mp4" and
        // "VIDEO/quicktime" both count as video. A video without a duration shows no label.
        if (combinedMedia.collectionMedia.content_type.substringBefore("/").equals("video", true))
            combinedMedia.collectionMedia.video_duration_seconds?.let {
                Text(
                    it.toLong().toTimeFormat(),
                    color = MaterialTheme.colors.surface,
                    style = MaterialTheme.typography.body1,
                    modifier = Modifier
                        .padding(8.dp, 8.dp)
                        .coloredShadow(alpha = 0.5f, shadowRadius = 20.dp)
                        .align(Alignment.BottomStart)
                )
            }
        // The uploader reports one current upload. Its progress is applied only to the tile whose
        // id, up to the first underscore and read as a number, matches mediaId. For example, id
        // "42_x" matches mediaId 42. Any other uploading tile shows 0.
        if (combinedMedia.collectionMedia.uploadStatus.toInt() == CollectionMediaUploadStatus.UPLOADING.ordinal) {
            val mediaStatus = uploader.currentMediaUploadStatus.collectAsState().value
            val progress: Double =
                when {
                    // The ratio is uploadedSize divided by mediaSize. For example, 300 of 1200
                    // gives 0.25.
                    mediaStatus?.mediaSize != null && mediaStatus.mediaId == combinedMedia.collectionMedia.id.substringBefore(
                        "_"
                    ).toLong() ->
                        mediaStatus.uploadedSize.toDouble() / ((mediaStatus.mediaSize!!.toLong()))
                    else -> 0.0
                }
            // "##%" multiplies by 100 and adds a percent sign, so 0.25 prints as "25%" and 0.0
            // prints as "0%".
            val formatter = DecimalFormat("##%")
            val value = formatter.format(progress).toString()
            // A dark veil covers the part not yet uploaded, anchored to the right edge. At 0.25 it
            // covers the right 75% of the tile. Its left corners are rounded only at zero
            // progress, when it spans the whole tile, so that it matches the tile's rounded
            // corners.
            Box(
                Modifier
                    .fillMaxHeight()
                    .fillMaxWidth(1f - progress.toFloat())
                    .align(Alignment.CenterEnd)
                    .clip(
                        RoundedCornerShape(
                            topStart = if (progress == 0.0) 8.dp else 0.dp,
                            topEnd = 8.dp,
                            bottomEnd = 8.dp,
                            bottomStart = if (progress == 0.0) 8.dp else 0.dp
                        )
                    )
                    .background(MaterialTheme.colors.transparent.copy(alpha = 0.7f))
            )
            // The percentage label sits in the bottom-right corner, on its own translucent pill.
            Text(
                value,
                color = MaterialTheme.colors.onPrimary,
                style = MaterialTheme.typography.overline,
                modifier = Modifier
                    .padding(4.dp)
                    .align(Alignment.BottomEnd)
                    .clip(RoundedCornerShape(4.dp))
                    .background(MaterialTheme.colors.transparent.copy(alpha = 0.7f))
                    .padding(4.dp, 2.dp)
            )
            // Cancels this item's upload through the callback. The view model decides what happens
            // to the item afterwards.
            IconButton(
                onClick = { cancelMediaUpload(combinedMedia.collectionMedia) },
                modifier = Modifier
                    .align(Alignment.Center)
                    .clip(RoundedCornerShape(50))
                    .background(MaterialTheme.colors.transparent.copy(alpha = 0.7f))
            ) {
                Image(
                    painterResource(R.drawable.ic_close),
                    "",
                    modifier = Modifier.size(14.dp)
                )
            }
        } else if (combinedMedia.collectionMedia.uploadStatus.toInt() == CollectionMediaUploadStatus.FAILED.ordinal) {
            // Failed uploads get a light wash over the whole tile with an error icon in the
            // centre. Tapping the tile still selects it for the failed-media sheet.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .clip(RoundedCornerShape(8.dp))
                    .background(MaterialTheme.colors.background.copy(alpha = 0.8f))
            )
            Image(
                painterResource(R.drawable.ic_error_filled),
                "",
                modifier = Modifier.align(Alignment.Center)
            )
        }
        // Drawn last, so the selection tint and check mark sit above every other overlay.
        if (isSelected) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .aspectRatio(1f)
                    .clip(MaterialTheme.shapes.small.copy(CornerSize(8.dp)))
                    .background(MaterialTheme.colors.primary.copy(alpha = 0.5f))
            ) {
                Image(
                    painterResource(id = R.drawable.ic_select),
                    null,
                    modifier = Modifier
                        .align(Alignment.BottomEnd)
                        .padding(end = 8.dp, bottom = 8.dp)
                        .size(24.dp)
                )
            }
        }
    }
}

/**
 * A circular plus button. CornerSize(50) is 50 percent of the size, which rounds the background
 * and border into a circle or pill. The clip uses the theme's medium shape, so the tap ripple
 * follows that shape.
 */
@Composable
fun AddParticipantCircleButton(modifier: Modifier = Modifier, onClick: () -> Unit) {
    Box(modifier = modifier
        .background(
            MaterialTheme.colors.onsurface2,
            MaterialTheme.shapes.medium.copy(CornerSize(50))
        )
        .border(
            1.dp,
            MaterialTheme.colors.surface,
            MaterialTheme.shapes.medium.copy(CornerSize(50))
        )
        .clip(MaterialTheme.shapes.medium)
        .clickable { onClick() },
        contentAlignment = Alignment.Center
    ) {
        Image(
            painter = painterResource(id = R.drawable.plus),
            contentDescription = null,
            modifier = Modifier.padding(horizontal = 8.dp),
            colorFilter = ColorFilter.tint(color = MaterialTheme.colors.onSurface)
        )
    }
}

/**
 * The bottom bar shown in selection mode. It shows a tri-state select icon with the selected
 * count, and delete and share actions that appear only when something is selected. Only the top
 * corners are rounded, because the bar sits flush with the bottom of the screen.
 */
@Composable
fun SelectionAndDeleteSnackBar(
    selected: Int = 0,
    allCount: Int = 0,
    onShare: () -> Unit,
    onDelete: () -> Unit,
    selectAll: () -> Unit,
    deselectAll: () -> Unit
) {
    Row(
        modifier = Modifier
            .background(
                MaterialTheme.colors.primary,
                MaterialTheme.shapes.medium.copy(
                    bottomEnd = CornerSize(0.dp),
                    bottomStart = CornerSize(0.dp)
                )
            )
            .padding(horizontal = 24.dp)
            .fillMaxWidth()
            .height(64.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        Row(
            modifier = Modifier
                .weight(1f)
                .padding(0.dp, 8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // A tap with nothing selected selects all. Any other tap clears the selection, so
            // tapping the partial icon deselects rather than fills.
            KLIconButton(
                Modifier.size(48.dp),
                { if (selected == 0) selectAll() else deselectAll() },
                painterResource(
                    id = when (selected) {
                        // The zero case is checked first, so when both counts are 0 the icon shows
                        // none selected, not all selected.
                        0 -> R.drawable.ic_selected_none
                        // When the counts are equal the icon shows all selected. allCount is the
                        // number of items the paging list knows about, not the total on the
                        // server.
                        allCount -> R.drawable.ic_selected_all
                        else -> R.drawable.ic_selected_some
                    }
                ),
                MaterialTheme.colors.background
            )
            Text(
                text = selected.toString(),
                color = MaterialTheme.colors.background,
                style = MaterialTheme.typography.h6
            )

        }

        // Delete and share are hidden when nothing is selected, so their callbacks never run on an
        // empty selection.
        if (selected > 0) {
            Column(
                modifier = Modifier.clickable { onDelete() },
                horizontalAlignment = Alignment.Start,
                verticalArrangement = Arrangement.SpaceBetween,
            ) {
                Icon(
                    painter = painterResource(id = R.drawable.ic_trash),
                    null,
                    tint = MaterialTheme.colors.background
                )
                // The gap under the trash icon is smaller than the one under the share icon. This
                // keeps the two labels level, since the icons differ in size.
                Spacer(Modifier.size(2.dp))
                Text(
                    text = stringResource(id = R.string.delete_media),
                    color = MaterialTheme.colors.background,
                    style = MaterialTheme.typography.overline
                )
            }
            // Separates the delete and share buttons.
            Spacer(Modifier.size(16.dp))
            Column(
                modifier = Modifier.clickable { onShare() },
                horizontalAlignment = Alignment.Start,
                verticalArrangement = Arrangement.SpaceBetween,
            ) {
                Icon(
                    painter = painterResource(id = R.drawable.ic_share_black),
                    null,
                    tint = MaterialTheme.colors.background
                )
                Spacer(Modifier.size(4.dp))
                Text(
                    text = stringResource(id = R.string.share_action_title),
                    color = MaterialTheme.colors.background,
                    style = MaterialTheme.typography.overline
                )
            }
        }
    }
}


/**
 * Lays out the event as one LazyColumn. It starts with a header item, then a failed-uploads banner
 * when any exist, then either an empty placeholder or the media split into monthly sections. Each
 * section's first item is found by formatting the sort-type timestamp of each item as "MMM yyyy"
 * and marking where that month text changes. Each section is handed to eventGridDesign along with
 * its start index and length.
 */
@ExperimentalPagingApi
@FlowPreview
@ExperimentalComposeUiApi
@ExperimentalMaterialApi
@Composable
fun StaggeredGrid(
    state: EventViewModel.State,
    mediaPagingData: LazyPagingItems<CombinedCollectionMedia>?,
    onAddClick: () -> Unit,
    userRole: String?,
    participants: (List<Avatar>),
    participantsCount: Int,
    onMediaClick: (CollectionMedia) -> Unit,
    onLongClick: (CollectionMedia) -> Unit,
    onSettingClick: () -> Unit,
    onParticipantClick: () -> Unit,
    onParticipantPlusClick: () -> Unit,
    setCurrentActionSheet: (EventActionSheetScreen) -> Unit,
    setChosenFailedMedia: (CollectionMedia) -> Unit,
    cancelMediaUpload: (CollectionMedia) -> Unit,
    resendAllFailedMedia: () -> Unit,
    modifier: Modifier = Modifier,
    uploader: Uploader,
    lazyListState: LazyListState,
    shareMode: Boolean
) {
    // failedMedia starts as an empty list, so the banner below appears only after the flow reports
    // at least one item.
    val failedMedia = state.failedMedia.collectAsState(initial = emptyList()).value
    val failedCount = failedMedia.size
    // The width of one grid cell for three columns. For example, a 360dp screen gives (360 - 48) /
    // 3 = 104dp.
    val imageWidth = (LocalConfiguration.current.screenWidthDp.dp - 48.dp)/3f
    // In share mode the bottom padding grows to 80dp, more than the 64dp selection bar, so the
    // last tiles can scroll into view above the bar.
    LazyColumn(
        modifier = modifier
            .background(color = MaterialTheme.colors.background)
            .fillMaxSize(),
        state = lazyListState,
        contentPadding = PaddingValues(16.dp, 16.dp, 16.dp, if (shareMode) 80.dp else 16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // StaggeredGridItem returns a composable with a LazyItemScope receiver, and it is invoked
        // inside that scope here. It gets the paging list and the sheet setter, which lets the
        // header open the sort sheet.
        item {
            with(StaggeredGridItem(
                state,
                userRole.orEmpty(),
                onSettingClick,
                participants,
                participantsCount,
                onParticipantClick,
                onParticipantPlusClick,
                mediaPagingData,
                setCurrentActionSheet,
                modifier
            )) { invoke() }
        }
        // Shows the failed count and a resend-all action, as a separate list item above the media.
        if (failedCount > 0) {
            item { FailedMediaItem(failedCount, resendAllFailedMedia)(this) }
        }
        when {
            // The empty placeholder appears only when the list is empty and paging has reached its
            // end. While the first page is still loading, nothing is shown.
            mediaPagingData != null && mediaPagingData.itemCount == 0 && mediaPagingData.loadState.append.endOfPaginationReached -> {
                item { EmptyMediaItem(userRole = userRole, state = state, onAddClick = onAddClick)(this) }

            }
            // Every index from 0 to itemCount - 1 is examined. peek reads loaded items without
            // triggering page loads, and gives null for items not yet loaded.
            mediaPagingData != null && mediaPagingData.itemCount > 0 -> {
                val indicesList = (0 until mediaPagingData.itemCount).toMutableList()
                // These hold the previous and current month text. The filter below depends on them
                // being updated in index order.
                var lastDateHeader = ""
                var dateHeader = ""
                // Indices of the first media of every month, in the current sort order
                val dateHeaderIndices = indicesList.filter { index ->
                    mediaPagingData.peek(index)?.collectionMedia?.let {
                        // The date that groups the items follows the current sort: added_at for
                        // DateAdded, guessed_taken_at otherwise. This keeps the sections
                        // consistent with the item order.
                        val date = if (state.sortType == CollectionSortType.DateAdded) {
                            mediaPagingData.peek(index)?.collectionMedia?.added_at
                        } else {
                            mediaPagingData.peek(index)?.collectionMedia?.guessed_taken_at
                        }
                        // Keeps an index when its month text differs from the month of the last
                        // item examined. For example, the months Jan 2024, Jan 2024, Feb 2024, Feb
                        // 2024 give header indices [0, 2]. An index whose item is not loaded
                        // returns false and leaves lastDateHeader unchanged.
                        return@filter (DateFormatter.formatWithPattern(
                            Date(DateUtils.parseRfc3339(date)),
                            "MMM yyyy"
                        ).also {
                            dateHeader = it
                        } != lastDateHeader).also {
                            lastDateHeader = dateHeader
                        }

                    } ?: false
                }
                // A separator is drawn before every section except the first, since the first sits
                // right under the header item. Separators are also skipped when the item at that
                // position is not loaded.
                dateHeaderIndices.forEachIndexed { index, position ->
                    if (index > 0 && mediaPagingData.peek(position)?.collectionMedia != null) {
                        item {
                            // The month label is worked out again inside the item from the same
                            // sort-type timestamp, so it matches the text the filter compared.
                            val date = if (state.sortType == CollectionSortType.DateAdded) {
                                mediaPagingData.peek(position)?.collectionMedia?.added_at
                            } else {
                                mediaPagingData.peek(position)?.collectionMedia?.guessed_taken_at
                            }
                            DateSeparator(
                                date = DateFormatter.formatWithPattern(
                                    Date(DateUtils.parseRfc3339(date)),
                                    "MMM yyyy"
                                )
                            )
                        }
                    }
                    // A section ends at the next header index, and the last section runs to
                    // itemCount. For example, itemCount 5 with headers [0, 2] gives sections of 2
                    // and 3 items.
                    val nextSeparator =
                        if (index == dateHeaderIndices.lastIndex) mediaPagingData.itemCount else dateHeaderIndices[index + 1]
                    val separatorChunkSize = nextSeparator - position
                    // The header indices are distinct and increase, so every size is positive
                    // here. The check only keeps eventGridDesign from receiving an empty section.
                    if (separatorChunkSize > 0) {
                        // eventGridDesign receives the section's start and count, plus the cell
                        // width, and calls back with each item and the ThumbnailSize to render it
                        // at. Slots whose item is not loaded are skipped.
                        eventGridDesign(
                            list = mediaPagingData,
                            startIndex = position,
                            sectionCount = separatorChunkSize,
                            gridItemWidth = imageWidth
                        ) { _, media, size ->
                            if (media != null) SelectableImage(
                                media,
                                setChosenFailedMedia,
                                cancelMediaUpload,
                                onMediaClick,
                                onLongClick,
                                uploader,
                                state.selectedMediaList.contains(media.collectionMedia),
                                size
                            )
                        }
                    }

                }
            }
        }
    }

}

/**
 * A month label with a down chevron, set between two divider lines. All three children have weight
 * 1, so each takes a third of the row and the label stays centred.
 */
@Composable
fun DateSeparator(date: String) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Divider(
            modifier = Modifier.weight(1f),
            color = MaterialTheme.colors.onsurface2,
            thickness = 1.dp
        )
        Row(
            modifier = Modifier.weight(1f),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Center
        ) {
            Text(
                text = date,
                style = MaterialTheme.typography.caption
            )
            Spacer(modifier = Modifier.size(8.dp))

            Icon(
                painterResource(id = R.drawable.ic_chevron_down),
                null,
                tint = MaterialTheme.colors.onSurface3
            )
        }
        Divider(
            modifier = Modifier.weight(1f),
            color = MaterialTheme.colors.onsurface2,
            thickness = 1.dp
        )
    }
}

/**
 * Tells the user they cannot delete the selected media. Its only button is the platform OK string,
 * and pressing it clears the dialog flag held by EventContent.
 */
@Composable
fun EventDetailsDeletePermissionDialog(setShowDeletePermissionDialog: (Boolean) -> Unit) {
    KLAlertDialog(
        dialogTitle = AlertDialogText.Int(R.string.delete_multiple_no_permission),
        imagePainter = painterResource(R.drawable.ic_warning_delete_permission),
        bottomRow = {
            KLTextButton(
                onClick = { setShowDeletePermissionDialog.invoke(false) },
                modifier = Modifier
                    .padding(8.dp, 0.dp)
                    .weight(0.5f),
                colors = ButtonDefaults.buttonColors(MaterialTheme.colors.primary),
            ) {
                Text(text = stringResource(id = android.R.string.ok))
            }
        },
    )
}
