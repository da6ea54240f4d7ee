package com.norrorio.android.ui.photos

/**
 * Supplies [MediaPagingSource] with the currently visible items of the
 * view model: the first visible index and the visible item count.
 */
class VisibleItemsInfoProvider(private val viewModel: PhotosViewModel) :
    () -> MediaPagingSource.VisibleItemsInfo {
    override fun invoke(): MediaPagingSource.VisibleItemsInfo {
        // Reads the values on every call, so the paging source sees the current scroll position
        // rather than the one at construction.
        return MediaPagingSource.VisibleItemsInfo(viewModel.firstVisibleIndex, viewModel.visibleItemCount)
    }
}
