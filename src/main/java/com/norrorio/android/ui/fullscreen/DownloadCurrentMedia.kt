/*
 * Wraps "download the item on the pager's current page" as a no-argument function object, and does
 * nothing when that entry is null.
 */
package com.norrorio.android.ui.fullscreen

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.pager.PagerState
import com.norrorio.android.ui.inbox.details.Media

@OptIn(ExperimentalFoundationApi::class)
internal class DownloadCurrentMedia(
    private val mediaList: List<Media?>,
    private val pagerState: PagerState,
    private val download: (Media) -> Unit,
) : () -> Unit {
    /**
     * The list is indexed with no size check, so currentPage must be below mediaList.size or get
     * throws.
     */
    override fun invoke() {
        // Get the current media item
        val currentMedia = mediaList[pagerState.currentPage]
        currentMedia?.let {
            download(currentMedia)
        }
    }
}
