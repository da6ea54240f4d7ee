/*
 * Click action that launches the suspending goToMedia callback on the given scope, passing the
 * media id from the captured upload status.
 */
package com.norrorio.android.ui.photos

import com.norrorio.android.upload.Uploader

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class GoToMediaAction(
    private val scope: CoroutineScope,
    private val goToMedia: suspend (mediaId: Long) -> Unit,
    private val uploadDetail: Uploader.MediaUploadStatus
) :
    () -> Unit {
    override fun invoke() {
        scope.launch {
            goToMedia(uploadDetail.mediaId)
        }
    }
}
