/*
 * Either plain progress, or a download whose mutable fields track bytes, length and state.
 */
package com.norrorio.android.common

sealed class ProgressType {
    object Progress : ProgressType()

    data class Downloading(
        var bytesSentTotal: Long = 0L,
        var contentLength: Long = -1L,
        var downloadState: DownloadState = DownloadState.PROGRESS
    ) : ProgressType()
}
