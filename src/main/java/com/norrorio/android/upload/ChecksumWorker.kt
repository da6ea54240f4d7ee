/*
 * Runs as a WorkManager coroutine job that prepares uploads by having the uploader cache MD5 sums.
 * It first asks the shared upload helper for a reason uploads are blocked and fails the job if one
 * is returned. While hashing, the uploader calls listener with progress, which refreshes a
 * progress notification. Any thrown error yields a retry, and the notification is hidden whichever
 * way the job ends.
 */
package com.norrorio.android.upload

import android.content.Context
import android.text.format.Formatter
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.norrorio.android.R
import com.norrorio.android.db.Database
import com.norrorio.android.db.preference.DataStoreManager
import com.norrorio.android.inject
import com.norrorio.android.logging.logger
import com.norrorio.android.warn
import com.norrorio.shared.SharedContainer
import java.util.concurrent.CancellationException

class ChecksumWorker(context: Context, params: WorkerParameters): CoroutineWorker(context, params) {
  private val log = logger()
  private val database by inject<Database> { it.database() }
  private val datastoreManager by inject<DataStoreManager> { it.dataStoreManager() }
  private val uploader by inject<Uploader> { it.uploader() }
  private val shared by inject<SharedContainer> { it.shared() }

  override suspend fun doWork(): Result {
    log.info("doWork")
    val uploadHelper = shared.uploadHelper

    // Check if upload can proceed
    uploadHelper.isUploadNotAllowed(database, datastoreManager)
      ?.let {
        log.info("Upload will not start because: $it")
        // A non-null reason means uploads are blocked, and failure tells WorkManager not to retry
        // this run.
        return Result.failure()
      }

    return try {
      uploader.cacheMd5Sums(database, this::listener)
      Result.success()
    } catch (t: Throwable) {
      // Coroutine cancellation is this same exception type, so a stopped job is not logged as a
      // warning, though it still returns retry.
      if (t !is CancellationException) {
        log.warn("Failed to cache file sizes.", t)
      }
      Result.retry()
    } finally {
      // Runs on success, retry and cancellation alike, so no progress notification is left
      // showing.
      uploader.hideNotification(applicationContext)
      log.info("doWork completed")
    }
  }

  /**
   * Progress is scaled to 0..10000 for finer steps: 2,500 of 10,000 bytes gives 2500, a quarter.
   * The zero-based index is shown one-based as index+1 of size.
   */
  private fun listener(index: Int, size: Int, currentBytes: Long, totalBytes: Long, speed: Long) {
    val title = applicationContext.getText(R.string.upload_notification_checksums)
    val speedStr = Formatter.formatFileSize(applicationContext, speed)
    val label = applicationContext.getString(R.string.upload_rate, speedStr)
    log.info("Calculating checksums with speed: $label")
    uploader.showNotification(
      applicationContext,
      title,
      (currentBytes.toDouble() / totalBytes * 10000).toInt(),
      10000,
      index+1,
      size,
      null
    )
  }
}
