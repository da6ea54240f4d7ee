package com.norrorio.android.logging

import android.content.Context
import com.norrorio.android.db.Manager
import com.norrorio.android.db.queries.queryAllDeviceMedia
import com.norrorio.android.db.queries.queryDeviceMedia
import com.norrorio.android.db.queries.queryCountAllUploadQueueEntries
import com.norrorio.android.db.queries.queryLastFailedUploadQueueEntry
import com.norrorio.android.db.queries.queryMostFailedUploadQueueEntry
import com.norrorio.shared.login.LoginManager
import com.norrorio.shared.network.model.DeviceMedia
import com.norrorio.shared.network.model.User
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import kotlin.math.min

/**
 * Size used by every disk probe: 10_000_000 bytes, so each test touches at most about 10 MB.
 */
private const val FILE_SIZE: Long = 10_000_000

/**
 * Reads up to `bytes` from the start of the file and times it. The result pairs the file's full
 * length with the bytes actually read, which is less when the file is shorter. Duration is
 * wall-clock millis and can be 0.
 */
private fun readFile(path: String, bytes: Long): Diagnostics.IOResult {
    val time = System.currentTimeMillis()
    var bytesRead = 0L
    FileInputStream(path).use {
        val buf = ByteArray(8192)
        while (bytesRead < bytes) {
            val bytesToRead = min(bytes - bytesRead, buf.size.toLong()).toInt()
            if (bytesToRead <= 0) {
                break
            }
            val rr = it.read(buf, 0, bytesToRead)
            // End of stream ends the loop early, so short files are fine.
            if (rr < 0) {
                break
            }
            bytesRead += rr.toLong()
        }
    }
    val duration = System.currentTimeMillis() - time
    return Diagnostics.IOResult(File(path).length(), bytesRead, duration)
}

/**
 * Writes `bytes` zeroed bytes, truncating any existing file. `bytes` is reported as both size and
 * count because the loop either writes everything or throws.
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

fun runDiagnostics(context: Context, manager: Manager, loginManager: LoginManager): Diagnostics {
    val diag = Diagnostics()
    diag.uploadQueueSize = manager.queryCountAllUploadQueueEntries()
    diag.quarantinedUploadQueueSize = 0

    // A failed read is stored on the entry rather than thrown, so one bad media file doesn't stop
    // the other checks.
    diag.lastFailedUpload = manager.queryLastFailedUploadQueueEntry()?.let {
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

    diag.mostFailedUpload =
        manager.queryMostFailedUploadQueueEntry()?.let {
            // When the same entry is both last and most failed, it is reused instead of reading
            // its file a second time.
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
    // File.length() gives 0 for a missing file, and ties keep the first one seen. An empty table
    // leaves largestMedia null.
    manager.queryAllDeviceMedia().use {
        while (it.hasNext()) {
            val next = it.next()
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
        // Deleting before and after keeps a leftover file out of the read test and leaves no 10 MB
        // file behind.
        testFile.delete()
        try {
            try {
                diag.diskWriteBytesPerSecond = writeFile(testFile.absolutePath, FILE_SIZE).bytesPerSecond
            } catch (e: Throwable) {
                diag.diskWriteBytesPerSecondException = e
            }
            // The read test runs even if the write failed, and any error is recorded.
            try {
                diag.diskReadBytesPerSecond = readFile(testFile.absolutePath, FILE_SIZE).bytesPerSecond
            } catch (e: Throwable) {
                diag.diskReadBytesPerSecondException = e
            }
        } finally {
            testFile.delete()
        }
    }

    diag.user = loginManager.unsafeGetLoginInfo()?.let {
        User(it.userId, it.userName, it.userEmail, it.phoneNumber)
    }

    return diag
}
