/*
 * Adds the growth in uploaded bytes since the last report to the rate calculator, then copies the
 * new total into the media upload status if one exists.
 */
package com.norrorio.android.upload

import com.norrorio.android.util.RateCalculator
import com.norrorio.shared.upload.UploadStatus

import kotlin.jvm.internal.Ref

internal fun Uploader.recordMediaUploadedBytes(
    status: UploadStatus,
    rateCalculator: RateCalculator,
    lastUploaded: Ref.LongRef
) {
    // Example: last 300 and status 1000 give a delta of 700.
    val delta = status.uploadedBytes - lastUploaded.element
    rateCalculator.add(delta)
    lastUploaded.element = status.uploadedBytes
    mutableMediaUploadStatus.value = mutableMediaUploadStatus.value?.copy(
        uploadedSize = lastUploaded.element
    )
}
