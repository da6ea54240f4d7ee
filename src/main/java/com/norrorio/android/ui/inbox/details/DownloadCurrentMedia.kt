/*
 * Downloads one media item through the view model's download service and mirrors progress into the
 * view model's progress flow. Each callback replaces the value with the latest byte counts, and
 * the download ends in a success or failed state.
 */
package com.norrorio.android.ui.inbox.details

import com.norrorio.android.common.DownloadState
import com.norrorio.android.common.ProgressType
import com.norrorio.shared.collection.CollectionMedia

class DownloadCurrentMedia(
    private val viewModel: EventDetailsViewModel,
    private val currentMedia: CollectionMedia,
) {
    suspend operator fun invoke() {
        try {
            viewModel.mediaDownloadService.download(
                collectionMedia = currentMedia,
            ) { bytesRead, contentLength ->
                viewModel.progressFlow.value = ProgressType.Downloading(
                    bytesSentTotal = bytesRead,
                    contentLength = contentLength,
                )
            }
            viewModel.progressFlow.value = ProgressType.Downloading(
                downloadState = DownloadState.SUCCESS,
            )
        } catch (e: Throwable) {
            viewModel.progressFlow.value = ProgressType.Downloading(
                downloadState = DownloadState.FAILED,
            )
        }
    }
}
