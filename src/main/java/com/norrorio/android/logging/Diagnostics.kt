package com.norrorio.android.logging

import android.content.Context
import android.text.format.Formatter
import com.norrorio.android.db.Manager
import com.norrorio.shared.login.LoginManager
import com.norrorio.shared.network.model.User
import kotlin.math.max

/**
 * Every field is mutable with a zero or null default, so a report can be filled in step by step. A
 * failed measurement leaves its value at 0 and keeps the Throwable in the matching exception
 * field.
 */
data class Diagnostics(
    var uploadQueueSize: Int = 0,
    var quarantinedUploadQueueSize: Int = 0,
    var lastFailedUpload: UploadEntry? = null,
    var mostFailedUpload: UploadEntry? = null,
    var largestMedia: DeviceEntry? = null,
    var diskWriteBytesPerSecond: Long = 0,
    var diskWriteBytesPerSecondException: Throwable? = null,
    var diskReadBytesPerSecond: Long = 0,
    var diskReadBytesPerSecondException: Throwable? = null,
    var user: User? = null
) {
    data class UploadEntry(
        val mediaStoreId: Long,
        var failures: Int,
        var lastMessage: String?,
        var path: String?,
        var readResult: IOResult?,
        var readException: Throwable?
    )

    data class DeviceEntry(
        val mediaStoreId: Long,
        val path: String,
        var readResult: IOResult?,
        var readException: Throwable?
    )

    /**
     * Totals and elapsed time of one read; bytesProcessed can be less than bytesTotal when the
     * read stopped early.
     */
    data class IOResult(
        val bytesTotal: Long,
        val bytesProcessed: Long,
        val timeMillis: Long
    ) {
        /**
         * Time is floored at 1 ms so a zero or negative duration can't divide by zero. Example:
         * 5,000,000 bytes in 2,000 ms gives 2,500,000 B/s; 0 ms counts as 1 ms, so 4,096 bytes
         * gives 4,096,000 B/s. The result is truncated toward zero.
         */
        val bytesPerSecond = (bytesProcessed / (max(1.0, timeMillis.toDouble()) / 1000)).toLong()
    }

    fun toFormattedString(context: Context): String {
        val uploadLastPath = lastFailedUpload?.path
        val uploadLastFailures = lastFailedUpload?.failures
        val uploadLastMessage = lastFailedUpload?.lastMessage
        val uploadLastTotal = lastFailedUpload?.readResult?.bytesTotal
        val uploadLastProcessed = lastFailedUpload?.readResult?.bytesProcessed
        // A missing entry or read result shows as a formatted zero rate, while the other missing
        // values print as "null" in the template below.
        val uploadLastProcessedPerSecond = Formatter.formatFileSize(
            context,
            lastFailedUpload?.readResult?.bytesPerSecond ?: 0
        )
        val uploadLastException = lastFailedUpload?.readException?.message

        val uploadMostPath = mostFailedUpload?.path
        val uploadMostFailures = mostFailedUpload?.failures
        val uploadMostMessage = mostFailedUpload?.lastMessage
        val uploadMostTotal = mostFailedUpload?.readResult?.bytesTotal
        val uploadMostProcessed = mostFailedUpload?.readResult?.bytesProcessed
        val uploadMostProcessedPerSecond = Formatter.formatFileSize(
            context,
            mostFailedUpload?.readResult?.bytesPerSecond ?: 0
        )
        val uploadMostException = mostFailedUpload?.readException?.message

        val devicePath = largestMedia?.path
        val deviceTotal = largestMedia?.readResult?.bytesTotal
        val deviceProcessed = largestMedia?.readResult?.bytesProcessed
        val deviceProcessedPerSecond = Formatter.formatFileSize(
            context,
            largestMedia?.readResult?.bytesPerSecond ?: 0
        )
        val deviceException = largestMedia?.readException?.message

        return """
==Upload queue===
  total items: $uploadQueueSize
  quarantined items: $quarantinedUploadQueueSize

==Last failed upload==
  path: $uploadLastPath
  failures: $uploadLastFailures
  last message: $uploadLastMessage
  file size: $uploadLastTotal
  bytes read: $uploadLastProcessed
  read performance: $uploadLastProcessedPerSecond/s
  millis to read file exception: $uploadLastException

==Most failed upload==
  path: $uploadMostPath
  failures: $uploadMostFailures
  last message: $uploadMostMessage
  file size: $uploadMostTotal
  bytes read: $uploadMostProcessed
  read performance: $uploadMostProcessedPerSecond/s
  millis to read file exception: $uploadMostException

==Largest media==
  path: $devicePath
  file size: $deviceTotal
  bytes read: $deviceProcessed
  read performance: $deviceProcessedPerSecond/s
  millis to read file exception: $deviceException

==Write to disk==
  bytes: 10000000
  performance: ${Formatter.formatFileSize(
            context,
            diskWriteBytesPerSecond
        )}/s
  exception: ${diskWriteBytesPerSecondException?.message}

==Read from disk==
  bytes: 10000000
  performance: ${Formatter.formatFileSize(
            context,
            diskReadBytesPerSecond
        )}/s
  exception: ${diskReadBytesPerSecondException?.message}
"""
    }

    companion object {
        /**
         * All collection happens in the Context extension runDiagnostics; this only forwards the
         * arguments.
         */
        fun get(context: Context, manager: Manager, loginManager: LoginManager) =
            context.runDiagnostics(manager, loginManager)
    }
}
