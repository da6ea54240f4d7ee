/*
 * Adds the newly uploaded bytes since the previous report to the rate calculator and records the
 * new total in the shared ref and the media status.
 */
package com.norrorio.android.upload

import com.norrorio.android.util.RateCalculator
import com.norrorio.shared.upload.UploadStatus

import kotlin.jvm.internal.Ref

internal fun Uploader.recordMediaUploadedBytesAgain(
    status: UploadStatus,
    rateCalculator: RateCalculator,
    lastUploaded: Ref.LongRef
) {
    val deltaAgain = status.uploadedBytes - lastUploaded.element
    rateCalculator.add(deltaAgain)
    lastUploaded.element = status.uploadedBytes
    // The ?.copy keeps the status null when no media upload is being tracked.
    mutableMediaUploadStatus.value = mutableMediaUploadStatus.value?.copy(
        uploadedSize = lastUploaded.element
    )
}
