/*
 * Builds the bottom action sheet for whichever media item the pager is showing. When that item is
 * non-null, it shows a download button only if the item has a reference, and a remove button in
 * every case. Each button calls its injected callback with the current item, then launches a
 * coroutine on the given scope to hide the sheet, so the callback runs before the sheet starts
 * closing. The composable is an operator extension on ColumnScope, so it can only be invoked with
 * a ColumnScope receiver.
 */
package com.norrorio.android.ui.fullscreen

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.norrorio.android.R
import com.norrorio.android.ui.components.ActionButton
import com.norrorio.android.ui.inbox.details.Media
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterialApi::class, ExperimentalFoundationApi::class)
internal class ActionSheetContent(
    private val mediaList: List<Media?>,
    private val pagerState: PagerState,
    private val download: (Media) -> Unit,
    private val coroutineScope: CoroutineScope,
    private val actionSheetState: ModalBottomSheetState,
    private val delete: (Media) -> Unit,
) {
    @Composable
    operator fun ColumnScope.invoke() {
        val isMediaListNotEmpty = mediaList.isNotEmpty()
        // Guards the index below against a pager page past the end of the list; for example,
        // currentPage 3 with two items renders nothing instead of throwing.
        val isCurrentPageValid = pagerState.currentPage < mediaList.size

        if (isMediaListNotEmpty && isCurrentPageValid) {
            // Get the current media item
            val currentMedia = mediaList[pagerState.currentPage]
            // A null entry at the current page leaves the sheet empty.
            currentMedia?.let {
                val canDownload = currentMedia.reference != null
                val onDownloadCurrentMedia: () -> Unit = {
                    download(currentMedia)
                    coroutineScope.launch {
                        // hide() is a suspend function, so it runs inside the launched coroutine
                        // while the callback has already run synchronously.
                        actionSheetState.hide()
                    }
                }
                if (canDownload) {
                    ActionButton(
                        modifier = Modifier.clickable(onClick = onDownloadCurrentMedia),
                        text = stringResource(R.string.download)
                    )
                }
                ActionButton(
                    modifier = Modifier.clickable {
                        delete(currentMedia)
                        coroutineScope.launch {
                            actionSheetState.hide()
                        }
                    },
                    text = stringResource(R.string.remove),
                    color = MaterialTheme.colors.error
                )
            }
        }
    }
}
