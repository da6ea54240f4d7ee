package com.norrorio.android.ui.photos

import com.norrorio.android.upload.Uploader

/**
 * Re-check the upload status when uploads are stopped, waiting for a
 * connection, or scanning while the uploader is working; signal an upload
 * error if the check fails.
 */
suspend fun PhotosViewModel.applyUploadStatus(status: Uploader.UploadStatus) {
    // Scanning triggers a check only while the uploader is working. Every other status is ignored.
    if (status == Uploader.UploadStatus.UPLOAD_STOPPED ||
        (status == Uploader.UploadStatus.UPLOAD_SCANNING && uploader.isWorking) ||
        status == Uploader.UploadStatus.WAITING_FOR_CONNECTION
    ) {
        try {
            uploader.checkUploadStatus(database, sharedContainer.uploadHelper)
        } catch (e: Exception) {
            log.error("Failed to observe upload state", e)
            // The failure reaches the UI through the upload-error flow rather than being rethrown.
            _showUploadError.emit(true)
        }
    }
}
