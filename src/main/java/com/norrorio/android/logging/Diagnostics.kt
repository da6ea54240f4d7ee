/*
 * Gathers a one-off health report for the app: runDiagnostics queries the upload queue and device
 * media through Manager, times reads of up to FILE_SIZE bytes from selected media files,
 * benchmarks writing and then reading a temporary file in the app's files directory, and attaches
 * the logged-in user. Results accumulate in one mutable Diagnostics instance. A failing read or
 * write is stored as a Throwable on the matching field, and the run continues. toFormattedString
 * renders the collected values as a plain-text report using Android's size formatter, and
 * Diagnostics.get simply delegates to runDiagnostics.
 */
package com.norrorio.android.logging

import android.content.Context
import android.text.format.Formatter
import com.norrorio.android.db.Manager
import com.norrorio.android.db.queries.queryAllDeviceMedia
import com.norrorio.android.db.queries.queryCountAllUploadQueueEntries
import com.norrorio.android.db.queries.queryDeviceMedia
import com.norrorio.android.db.queries.queryLastFailedUploadQueueEntry
import com.norrorio.android.db.queries.queryMostFailedUploadQueueEntry
import com.norrorio.shared.login.LoginManager
import com.norrorio.shared.network.model.DeviceMedia
import com.norrorio.shared.network.model.User
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import kotlin.math.max
import kotlin.math.min

/**
 * Mutable so runDiagnostics can fill it field by field. A null entry means the query found
 * nothing, and a zero rate next to a non-null exception means that benchmark threw before a rate
 * was stored.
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
    /**
     * readResult and readException both stay null when no media row is found for the upload;
     * otherwise exactly one of them is set by the read attempt.
     */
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

    data class IOResult(
        val bytesTotal: Long,
        val bytesProcessed: Long,
        val timeMillis: Long
    ) {
        /**
         * Throughput from elapsed millis: 10,000,000 bytes in 500 ms gives 10,000,000 / 0.5 =
         * 20,000,000. The max clamps timeMillis to at least 1, so a 0 ms read of 10,000,000 bytes
         * reports 10,000,000,000 instead of dividing by zero.
         */
        val bytesPerSecond = (bytesProcessed / (max(1.0, timeMillis.toDouble()) / 1000)).toLong()
    }

    /**
     * Missing entries or results print as the literal text null through string interpolation,
     * while the three rates fall back to 0 before formatting.
     */
    fun toFormattedString(context: Context): String {
        val uploadLastPath = lastFailedUpload?.path
        val uploadLastFailures = lastFailedUpload?.failures
        val uploadLastMessage = lastFailedUpload?.lastMessage
        val uploadLastTotal = lastFailedUpload?.readResult?.bytesTotal
        val uploadLastProcessed = lastFailedUpload?.readResult?.bytesProcessed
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

        // The fixed byte counts in the two disk sections equal FILE_SIZE, the amount the
        // benchmarks write and read.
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
         * All collection happens in runDiagnostics; this only forwards the arguments.
         */
        fun get(context: Context, manager: Manager, loginManager: LoginManager) =
            runDiagnostics(context, manager, loginManager)
    }
}
/**
 * Upper bound on bytes read from each media file, and the exact size written and read back by the
 * disk benchmark.
 */
private const val FILE_SIZE: Long = 10_000_000

/**
 * Reads from the start of the file in 8,192-byte chunks, stopping at the limit or at end of file,
 * so bytesProcessed can be smaller than bytes while bytesTotal is the full length from
 * File.length. Errors from opening or reading propagate to the caller.
 */
private fun readFile(path: String, bytes: Long): Diagnostics.IOResult {
    val time = System.currentTimeMillis()
    var bytesRead = 0L
    FileInputStream(path).use {
        val buf = ByteArray(8192)
        while (bytesRead < bytes) {
            // Trims the last chunk to the limit: after 1,220 full buffers, or 9,994,240 bytes, a
            // limit of 10,000,000 leaves 5,760 to read.
            val bytesToRead = min(bytes - bytesRead, buf.size.toLong()).toInt()
            if (bytesToRead <= 0) {
                break
            }
            val rr = it.read(buf, 0, bytesToRead)
            // A negative result marks end of file, so a 3,000-byte file ends the loop with
            // bytesRead at 3,000.
            if (rr < 0) {
                break
            }
            bytesRead += rr.toLong()
        }
    }
    // The measured time covers opening, reading and closing the stream.
    val duration = System.currentTimeMillis() - time
    return Diagnostics.IOResult(File(path).length(), bytesRead, duration)
}

/**
 * Writes zero bytes from a freshly allocated buffer, replacing any existing file content. It
 * reports bytes as both total and processed because the loop either writes everything or throws.
 */
private fun writeFile(path: String, bytes: Long): Diagnostics.IOResult {
    var bytesLeft = bytes
    val buf = ByteArray(8192)
    val time = System.currentTimeMillis()
    FileOutputStream(path).use {
        while (bytesLeft > 0) {
            val chunk = min(bytesLeft, buf.size.toLong()).toInt()
            it.write(buf, 0, chunk)
            bytesLeft -= chunk.toLong()
        }
    }
    val duration = System.currentTimeMillis() - time
    return Diagnostics.IOResult(bytes, bytes, duration)
}

/**
 * Runs every check in sequence on the calling thread and blocks throughout, covering a length
 * lookup for every device media file, up to four timed reads and one write of FILE_SIZE bytes.
 */
fun runDiagnostics(context: Context, manager: Manager, loginManager: LoginManager): Diagnostics {
    val diag = Diagnostics()
    diag.uploadQueueSize = manager.queryCountAllUploadQueueEntries()
    diag.quarantinedUploadQueueSize = 0

    diag.lastFailedUpload = manager.queryLastFailedUploadQueueEntry()?.let {
        Diagnostics.UploadEntry(it.mediaStoreId, it.failures, it.lastMessage, null, null, null).apply {
            // With no media row for this upload, path and both read fields stay null.
            manager.queryDeviceMedia(mediaStoreId)?.let { media ->
                path = media.data
                try {
                    readResult = readFile(media.data, FILE_SIZE)
                } catch (e: Throwable) {
                    readException = e
                }
            }
        }
    }

    diag.mostFailedUpload =
        manager.queryMostFailedUploadQueueEntry()?.let {
            // When the most-failed upload is the same item as the last failure, the existing
            // object is reused, so the file is read only once and both fields refer to one
            // instance.
            if (it.mediaStoreId == diag.lastFailedUpload?.mediaStoreId) {
                diag.lastFailedUpload
            } else {
                Diagnostics.UploadEntry(it.mediaStoreId, it.failures, it.lastMessage, null, null, null).apply {
                    manager.queryDeviceMedia(mediaStoreId)?.let { media ->
                        path = media.data
                        try {
                            readResult = readFile(media.data, FILE_SIZE)
                        } catch (e: Throwable) {
                            readException = e
                        }
                    }
                }
            }
        }

    var maxFile: DeviceMedia? = null
    var maxFileSize: Long? = null
    // use closes the query result once the scan finishes or throws.
    manager.queryAllDeviceMedia().use {
        while (it.hasNext()) {
            val next = it.next()
            // File.length gives 0 for a missing file, so such entries win only when nothing larger
            // exists. The strict comparison keeps the first of several equally sized files.
            val nextSize = File(next.data).length()
            if (maxFileSize == null || nextSize > maxFileSize!!) {
                maxFile = next
                maxFileSize = nextSize
            }
        }
    }

    diag.largestMedia = maxFile?.let {
        val largestFile = it
        Diagnostics.DeviceEntry(largestFile.mediaStoreId, largestFile.data, null, null).apply {
            try {
                readResult = readFile(largestFile.data, FILE_SIZE)
            } catch (e: Throwable) {
                readException = e
            }
        }
    }

    run {
        val testFile = File(context.filesDir, "diagnostics.temp")
        // Clears any leftover file before the benchmark; the delete in finally removes the new one
        // even if a step throws.
        testFile.delete()
        try {
            try {
                diag.diskWriteBytesPerSecond = writeFile(testFile.absolutePath, FILE_SIZE).bytesPerSecond
            } catch (e: Throwable) {
                diag.diskWriteBytesPerSecondException = e
            }
            try {
                // Reads back the file just written. If the write threw, this read may fail or find
                // fewer bytes, and only the rate is kept.
                diag.diskReadBytesPerSecond = readFile(testFile.absolutePath, FILE_SIZE).bytesPerSecond
            } catch (e: Throwable) {
                diag.diskReadBytesPerSecondException = e
            }
        } finally {
            testFile.delete()
        }
    }

    // user stays null when no login info is available.
    diag.user = loginManager.unsafeGetLoginInfo()?.let {
        User(it.userId, it.userName, it.userEmail, it.phoneNumber)
    }

    return diag
}
