/*
 * Lays out the event media details screen and keeps its transient UI state: the paged media, the
 * pager, which action sheet is open, fullscreen, the delete-media dialog flag and the comment
 * draft. Pager moves feed back to the view model through currentPageChange. The sheet's visibility
 * follows currentActionSheet, and a hidden sheet clears that value again. The header, comments and
 * download dialog are drawn from the state, while every user action leaves through a callback.
 * This state is held with remember, not rememberSaveable, so it is lost whenever the screen leaves
 * composition.
 */
package com.norrorio.android.ui.inbox.details

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavBackStackEntry
import androidx.paging.compose.collectAsLazyPagingItems
import com.norrorio.android.R
import com.norrorio.android.common.KLDownloadDialog
import com.norrorio.android.common.ProgressType
import com.norrorio.android.ui.components.KLActionSheetLayout
import com.norrorio.android.ui.components.KLIconButton
import com.norrorio.android.ui.components.KLSnackbarHost
import com.norrorio.android.ui.components.KLSnackbarHostState
import com.norrorio.shared.collection.CombinedCollectionMedia
import kotlinx.coroutines.flow.filterNot
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * The media details of an event: a pager over its media, the comments of the current one with a
 * box to post more, the media and comment action sheets, and a download's progress. The pager
 * opens at the state's initialIndex; [initialMediaId], [initialCommentId] and [navBackStackEntry]
 * are not read here.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun EventDetailsMainView(
    state: EventDetailsViewModel.State.Success,
    initialMediaId: String?,
    initialCommentId: String?,
    currentPageChange: (CombinedCollectionMedia) -> Unit,
    snackBarHostState: KLSnackbarHostState,
    isLandscape: Boolean,
    sendComment: (String) -> Unit,
    retryComment: (String) -> Unit,
    downloadMedia: () -> Unit,
    cancelDownload: () -> Unit,
    finishDownload: () -> Unit,
    shareMedia: () -> Unit,
    deleteMedia: () -> Unit,
    deleteComment: (String, String) -> Unit,
    navigateUp: () -> Unit,
    onAvatarClick: (String) -> Unit,
    navBackStackEntry: NavBackStackEntry,
) {
    // Collected once here, so the pager and MediaScreen read the same paging items.
    val mediaList = state.pagingCombinedCollection.media.collectAsLazyPagingItems()
    // The page count is read from itemCount each time, so pages appear as paging loads them. For
    // example, initialIndex 3 opens on the fourth item.
    val pagerState = rememberPagerState(initialPage = state.initialIndex) { mediaList.itemCount }
    // The page shown, once loaded, becomes the view model's current media.
    LaunchedEffect(pagerState.currentPage, mediaList.itemCount) {
        // getOrNull skips a page that is out of range or still a null placeholder. Because the
        // effect reruns when itemCount grows, the page is reported once its item arrives.
        mediaList.itemSnapshotList.getOrNull(pagerState.currentPage)?.let(currentPageChange)
    }

    // Shared with the sheet layout and the action sheets so that they can hide the sheet
    // themselves.
    val coroutineScope = rememberCoroutineScope()
    val actionSheetState = rememberModalBottomSheetState(initialValue = ModalBottomSheetValue.Hidden)
    // null means no sheet is open, and the sheet content then renders nothing.
    val currentActionSheet = remember { mutableStateOf<EventDetailActionSheetScreen?>(null) }
    LaunchedEffect(currentActionSheet.value) {
        // show and hide suspend until their animation ends. A new key value cancels the animation
        // still running.
        if (currentActionSheet.value == null) actionSheetState.hide() else actionSheetState.show()
    }
    // A swipe hides the sheet without a choice, so the choice is cleared here.
    LaunchedEffect(Unit) {
        // snapshotFlow emits each value the check returns, starting with the first read. Only
        // false values pass the filter, so the choice is cleared every time the sheet is reported
        // not visible.
        snapshotFlow(ActionSheetVisibleCheck(actionSheetState)).filterNot { it }
            .onEach(ClearActionSheetOnHidden(currentActionSheet)).launchIn(this)
    }
    // Fullscreen hides the header row, the comments and the comment box, leaving only the media.
    val isFullscreen = remember { mutableStateOf(false) }
    // Destructured so that the setter can be handed to the media sheet and to the dialog as a
    // plain function.
    val (showDeleteMediaDialog, setShowDeleteMediaDialog) = remember { mutableStateOf(false) }
    // Holds the draft comment, shared with PostCommentBox, which edits it.
    val commentText = remember { mutableStateOf("") }

    KLActionSheetLayout(
        modifier = Modifier.fillMaxWidth(),
        sheetState = actionSheetState,
        coroutineScope = coroutineScope,
        sheetContent = {
            when (val sheet = currentActionSheet.value) {
                // Delete is offered only when the current page allows it; a null page state counts
                // as not allowed.
                EventDetailActionSheetScreen.MediaActionSheet -> ActionSheetMedia(
                    downloadMedia, coroutineScope, actionSheetState,
                    state.currentPageState?.userIsAllowedToDelete == true, setShowDeleteMediaDialog
                )

                is EventDetailActionSheetScreen.CommentActionSheet ->
                    ActionSheetComments(coroutineScope, sheet, deleteComment, actionSheetState)

                null -> {}
            }
        }
    ) {
        Column(modifier = Modifier.fillMaxSize().background(MaterialTheme.colors.onBackground)) {
            if (!isFullscreen.value) {
                Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                    KLIconButton(onClick = navigateUp, painter = painterResource(id = R.drawable.ic_arrow_back))
                    // The page info appears only once a current page state exists.
                    state.currentPageState?.let { EventItemInfoContent(it)() }
                    // The weighted spacer pushes the share and more buttons to the end of the row.
                    Spacer(modifier = Modifier.weight(1f))
                    KLIconButton(onClick = shareMedia, painter = painterResource(id = R.drawable.ic_share))
                    KLIconButton(
                        onClick = OpenMediaActionSheetAction(currentActionSheet),
                        painter = painterResource(id = R.drawable.ic_more)
                    )
                }
            }
            // weight(1f) gives the media all the height left over by the header and the comments.
            MediaScreen(
                mediaList = mediaList,
                pagerState = pagerState,
                modifier = Modifier.weight(1f),
                isFullscreen = isFullscreen.value,
                isLandscape = isLandscape,
                setIsFullscreen = { isFullscreen.value = it },
                isExpanded = false,
                isMediaVisible = {},
                onMediaClick = ToggleFullScreenAction(isFullscreen),
            )
            if (!isFullscreen.value) {
                // One action is created here and shared by every comment item.
                val openCommentSheet = OpenCommentActionSheetAction(currentActionSheet)
                // Comments scroll within at most 240 dp, so the media keeps most of the screen.
                LazyColumn(modifier = Modifier.fillMaxWidth().heightIn(max = 240.dp)) {
                    // Items are keyed by comment id, so each item keeps its state when comments
                    // are inserted or reordered. LazyColumn throws if two comments share an id.
                    items(state.currentPageState?.comments.orEmpty(), key = { it.comment.id }) { item ->
                        // A comment that failed to send is retried from its indicator; a sent one
                        // opens its action sheet.
                        CommentItem(
                            item = item,
                            isPending = item.comment.id in state.pendingOptimisticCommentIds,
                            onMoreClick = {
                                if (item.comment.isSent) openCommentSheet(item.comment) else retryComment(item.comment.id)
                            },
                            txtColor = MaterialTheme.colors.background,
                            dateColor = MaterialTheme.colors.secondary,
                            onAvatarClick = onAvatarClick,
                        )
                    }
                }
                // A blank draft is not sent, but the field is cleared either way.
                PostCommentBox(
                    modifier = Modifier.fillMaxWidth(),
                    postComment = {
                        if (commentText.value.isNotBlank()) sendComment(commentText.value)
                        commentText.value = ""
                    },
                    textFieldValue = commentText,
                )
            }
        }
        KLSnackbarHost(snackbarHostState = snackBarHostState)
    }

    // A download shows its progress, then its end or failure, until the dialog is closed.
    val progress = state.progress
    // Any other progress value shows no dialog. Dismissing calls finishDownload, and retrying
    // calls downloadMedia again.
    if (progress is ProgressType.Downloading) {
        KLDownloadDialog(
            modifier = Modifier.padding(16.dp),
            onDismissRequest = finishDownload,
            onCancel = cancelDownload,
            onRetry = downloadMedia,
            bytesSentTotal = progress.bytesSentTotal,
            contentLength = progress.contentLength,
            downloadState = progress.downloadState,
        )
    }

    // The dialog receives the setter, so closing it, whether confirmed or cancelled, sets the flag
    // back to false.
    if (showDeleteMediaDialog) {
        EventDetailsDeleteMediaDialog(setShowDeleteMediaDialog, deleteMedia)
    }
}
