/*
 * Loops once a second while the scope is active, advancing the rate calculator and writing its
 * total and average into the shared refs. It then sends these refs and the progress counters to
 * the update listener.
 */
package com.norrorio.android.upload

import com.norrorio.android.util.RateCalculator

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

import kotlin.jvm.internal.Ref

internal suspend fun CoroutineScope.tickUploadProgress(
    rateCalculator: RateCalculator,
    uploadedBytes: Ref.LongRef,
    bytesPerSecond: Ref.LongRef,
    listener: (
        Int,
        Int,
        Long,
        Long,
        Int,
        Long
    ) -> Unit,
    uploadsProcessed: Ref.IntRef,
    uploadsTotal: Int,
    uploadedBytesTotal: Long,
    failures: Ref.IntRef
) {
    while (isActive) {
        // The wait comes first, so the first report arrives a second after start; cancellation
        // during delay throws and ends the loop.
        delay(1000L)
        rateCalculator.tick()
        uploadedBytes.element = rateCalculator.total
        // toLong truncates the average, so 1530.9 bytes per second becomes 1530.
        bytesPerSecond.element = rateCalculator.avg().toLong()
        Uploader.uploadUpdateListener(
            listener,
            uploadsProcessed,
            uploadsTotal,
            uploadedBytes,
            uploadedBytesTotal,
            failures,
            bytesPerSecond
        )
    }
}
