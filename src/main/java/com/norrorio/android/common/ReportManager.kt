/*
 * Builds and shares an error report. sendError works on the IO dispatcher: it logs formatted
 * diagnostics, sorts the log files oldest first, empties a cache folder and concatenates the logs
 * into one gzip file there, named after the current user. If that file exists, it switches to the
 * main thread, starts an email send intent with the file attached by content URI, and records the
 * send in analytics.
 */
package com.norrorio.android.common

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.norrorio.android.db.Manager
import com.norrorio.android.err
import com.norrorio.android.logging.Analytics
import com.norrorio.android.logging.Diagnostics
import com.norrorio.android.util.StreamUtil
import com.norrorio.shared.SharedContainer
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.Locale
import java.util.logging.Logger
import java.util.zip.GZIPOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ReportManager(
    private val context: Context,
    private val shared: SharedContainer,
    private val databaseManager: Manager,
    private val analytics: Analytics,
) {
    private var log = Logger.getLogger("report_dialog")

    suspend fun sendError() {
        withContext(Dispatchers.IO) {
            val diagnostics = Diagnostics.get(context.applicationContext, databaseManager, shared.loginManager)
            log.info("Diagnostics:" + diagnostics.toFormattedString(context))
            // listFiles returns null when the folder is missing or unreadable. In that case
            // nothing is sorted or copied, but an empty gzip file is still written and sent.
            val logFiles = File(context.getExternalFilesDir(""), "logs").listFiles()
            // Oldest log files first
            logFiles?.sortWith { o1, o2 ->
                when (val compare = o1.lastModified() - o2.lastModified()) {
                    // The comparator must return an Int, so the Long difference is reduced to its
                    // sign. For example, a file 3000 ms newer than the other gives 1 and sorts
                    // later.
                    0L    -> 0
                    in 1..Long.MAX_VALUE -> 1
                    else  -> -1
                }
            }
            val sharedFilesDir = File(context.cacheDir, "files_being_shared")
            val outputLogFile = File(
                sharedFilesDir,
                StringBuilder()
                    .append("norrorio.android.")
                    .apply {
                        val user = diagnostics.user
                        if (user == null) {
                            append("unknown")
                        } else {
                            // '@' becomes '_' for the file name; with no user, the name is
                            // norrorio.android.unknown.log.gz.
                            append(user.email.replace('@', '_'))
                            append('.')
                            append(user.id)
                        }
                    }
                    .append(".log.gz")
                    .toString()
            )
            // Earlier reports are deleted so the folder holds only the file about to be written.
            sharedFilesDir.mkdirs()
            sharedFilesDir.listFiles()?.forEach { it.delete() } ?: Unit
            var output: GZIPOutputStream? = null
            try {
                val gzipOutput = GZIPOutputStream(BufferedOutputStream(FileOutputStream(outputLogFile)))
                output = gzipOutput
                // Inside this lambda, log is the File, not the logger; each file is appended in
                // sorted order to the same gzip stream.
                logFiles?.forEach { log ->
                    FileInputStream(log).use { logInputStream -> StreamUtil.copy(logInputStream, gzipOutput, null) }
                }
            } catch (ex: IOException) {
                log.err("Failed to copy logs to provider.", ex)
            } finally {
                try {
                    // Closing finishes the gzip stream. It also runs after a failed copy, so a
                    // partly written archive can still exist and be sent.
                    output?.close()
                } catch (ex: IOException) {
                    log.err("", ex)
                }
            }
            if (outputLogFile.exists()) {
                withContext(Dispatchers.Main) {
                    context.startActivity(Intent(Intent.ACTION_SEND).apply {
                        // This flag is needed because startActivity is called on a Context that
                        // need not be an Activity.
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        type = "message/rfc822"
                        putExtra(Intent.EXTRA_EMAIL, arrayOf("support@vendor.example"))
                        putExtra(Intent.EXTRA_SUBJECT, "Error report from the Android app")
                        // The URI is built from the file's name alone; the cache folder's path
                        // never appears in it.
                        putExtra(
                            Intent.EXTRA_STREAM,
                            Uri.parse("content://com.norrorio.android.fileprovider/shared_files/" + outputLogFile.name)
                        )
                        putExtra(
                            Intent.EXTRA_TEXT,
                            """
            Android Version: 1.37.3
            Locale: ${Locale.getDefault().toLanguageTag()}
            """.trimIndent()
                        )
                    })
                    // This is reached only if startActivity returns without throwing.
                    analytics.logSendReport()
                }
            }
        }
    }
}
