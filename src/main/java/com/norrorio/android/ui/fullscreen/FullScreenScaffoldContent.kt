/*
 * Lays out the full-screen media viewer as one Scaffold. Its content stacks three layers: the
 * media pager, an optional progress or download dialog chosen from the success state's progress,
 * and the top bar. The drag and full-screen flags are shared MutableState objects. The pager gets
 * setter objects built around them, while this class reads their values, so a change recomposes
 * the backdrop alpha and the top bar. The top bar's title and share action both look up the media
 * at the pager's current page. A null entry there means share does nothing.
 */
package com.norrorio.android.ui.fullscreen

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.norrorio.android.R
import com.norrorio.android.common.KLDownloadDialog
import com.norrorio.android.common.KLProgressDialog
import com.norrorio.android.common.ProgressType
import com.norrorio.android.common.theme.background2
import com.norrorio.android.ui.inbox.details.Media

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class FullScreenScaffoldContent(
    private val isDragging: MutableState<Boolean>,
    private val successState: FullScreenViewModel.State.Success,
    private val pagerState: PagerState,
    private val onBackClick: () -> Unit,
    private val isLandscape: Boolean,
    private val isFullScreen: MutableState<Boolean>,
    private val onDownloadFinished: () -> Unit,
    private val onCancelDownload: () -> Unit,
    private val mediaList: List<Media?>,
    private val download: (Media) -> Unit,
    private val coroutineScope: CoroutineScope,
    private val actionSheetState: ModalBottomSheetState,
    private val share: (Media) -> Unit
) {
    @Composable
    operator fun invoke() {
        // The modifier background and contentColor are both set to alpha 0. The visible backdrop
        // therefore comes only from backgroundColor, which is background2 at alpha 0.4 while
        // dragging and 1 otherwise.
        Scaffold(
            modifier = Modifier.background(MaterialTheme.colors.background.copy(alpha = 0f)),
            // Background fades while a page is being dragged
            backgroundColor = MaterialTheme.colors.background2.copy(
                alpha = if (isDragging.value) 0.4f else 1f
            ),
            contentColor = MaterialTheme.colors.error.copy(alpha = 0f),
            content = { padding ->
                MediaPagerView(
                    state = pagerState,
                    list = successState.mediaList,
                    onBackClick = onBackClick,
                    isFullScreen = isFullScreen.value,
                    isLandscape = isLandscape,
                    setIsFullscreen = remember(key1 = isFullScreen) {
                        // Keying remember on the state object keeps one setter instance per
                        // MutableState across recompositions, so the pager is not handed a new
                        // argument on every pass.
                        IsFullScreenSetter(isFullScreen)
                    },
                    setIsDragging = remember(key1 = isDragging) {
                        // Same caching as the full-screen setter, keyed on the drag state.
                        IsDraggingSetter(isDragging)
                    }
                )
                when (val progress = successState.progress) {
                    // Progress shows an indeterminate wait dialog. Downloading shows the byte
                    // counts and download state, and its retry is a DownloadCurrentMedia built
                    // from the list, the pager and the download callback. Any other progress value
                    // shows no dialog.
                    ProgressType.Progress -> KLProgressDialog(
                        modifier = Modifier
                            .padding(16.dp),
                        title = stringResource(id = R.string.please_wait),
                    )
                    is ProgressType.Downloading -> KLDownloadDialog(
                        modifier = Modifier
                            .padding(16.dp),
                        onDismissRequest = onDownloadFinished,
                        onCancel = onCancelDownload,
                        onRetry = DownloadCurrentMedia(
                            mediaList = mediaList,
                            pagerState = pagerState,
                            download = download
                        ),
                        bytesSentTotal = progress.bytesSentTotal,
                        contentLength = progress.contentLength,
                        downloadState = progress.downloadState,
                    )
                    else -> Unit
                }
                FullscreenTopBar(
                    isLandscape = isLandscape,
                    navTitle = {
                        TopBarTitleContent(
                            mediaList = mediaList,
                            pagerState = pagerState
                        )()
                    },
                    onMoreClick = {
                        coroutineScope.launch {
                            // show() is a suspending call that animates the sheet, so it runs in a
                            // coroutine launched in the passed scope rather than in the click
                            // handler.
                            actionSheetState.show()
                        }
                    },
                    onShareClick = {
                        mediaList[pagerState.currentPage]?.run(share)
                    },
                    onBackClick = onBackClick,
                    isFullScreen = isFullScreen.value
                )
            }
        )
    }
}
