/*
 * Click action for the upload status control: an active upload is turned off, a status that needs
 * cellular raises the cellular settings dialog flag, and any other status turns uploading on.
 */
package com.norrorio.android.ui.photos

import androidx.compose.runtime.MutableState

import com.norrorio.android.upload.Uploader

class UploadStatusAction(
    private val uploadState: Uploader.UploadStatus,
    private val setUploadState: (enabled: Boolean) -> Unit,
    private val showGoToCellularSettingDialogState: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        when (uploadState) {
            Uploader.UploadStatus.UPLOADING -> setUploadState(false)
            Uploader.UploadStatus.UPLOAD_NEED_CELLULAR -> {
                showGoToCellularSettingDialogState.value = true
            }

            else -> setUploadState(true)
        }
    }
}
