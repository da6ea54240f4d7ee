/*
 * Runs one background upload pass as a WorkManager coroutine worker on the IO dispatcher and turns
 * its outcome into a WorkManager result. A gate check may stop the run before anything is
 * uploaded. Otherwise the uploader is given the listener callback, which saves the latest progress
 * counters into the worker's fields and refreshes the progress notification. The finally block
 * reads those same fields to log one analytics record, hides the progress notification and, on a
 * full successful run, may post a notice offering to free up storage.
 */
package com.norrorio.android.upload

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.text.format.Formatter
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.norrorio.android.Globals
import com.norrorio.android.R
import com.norrorio.android.common.PendingIntentFlagUpdateCurrentCompat
import com.norrorio.android.db.Database
import com.norrorio.android.db.preference.DataStoreManager
import com.norrorio.android.db.queries2.CountBrokenUploads
import com.norrorio.android.inject
import com.norrorio.android.logging.Analytics
import com.norrorio.android.logging.logger
import com.norrorio.android.providers.ContentProvider
import com.norrorio.android.start.StartActivity
import com.norrorio.android.ui.navigation.DeepLinkPattern
import com.norrorio.android.upload.Uploader.DoneStatus.EVERYTHING_UPLOADED
import com.norrorio.android.upload.Uploader.DoneStatus.NEEDS_NEW_SIZES_AND_MD5
import com.norrorio.android.upload.Uploader.DoneStatus.UPLOADS_REMAIN
import com.norrorio.android.upload.Uploader.EnqueueMode.APPEND
import com.norrorio.android.warn
import com.norrorio.shared.SharedContainer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext

class UploadWorker(context: Context, params: WorkerParameters) :
    CoroutineWorker(context, params) {

    /**
     * Set only when the listener first fires, so analytics are skipped for runs that never
     * reported progress.
     */
    private var hasStarted = false
    /**
     * These counters are overwritten by each listener call, so the finally block sees only the
     * last reported snapshot.
     */
    private var uploadBytesPerSecond = 0L
    private var uploadFailures = 0
    private var uploadedBytes = 0L
    private var uploadedBytesTotal = 0L
    private var uploadsProcessed = 0
    private var uploadsTotal = 0

    private val database: Database by inject { it.database() }
    private val datastoreManager: DataStoreManager by inject { it.dataStoreManager() }
    private val contentProvider: ContentProvider by inject { it.contentProvider() }
    private val analytics: Analytics by inject { it.analytics() }
    private val shared: SharedContainer by inject { it.shared() }
    private val uploader: Uploader by inject { it.uploader() }
    private val log = logger()

    companion object {
        /**
         * Only suggest freeing up space if at least this many bytes
         * can be freed.
         */
        private const val FREESPACE_MIN = 1_000_000_000L
    }

    override suspend fun doWork(): Result {
        return withContext(Dispatchers.IO) {
            // A non-null reason returns failure rather than retry, so WorkManager does not
            // reschedule this request by itself.
            val reason = shared.uploadHelper.isUploadNotAllowed(database, datastoreManager)
            if (reason != null) {
                log.info("Upload will not start because: $reason")
                return@withContext Result.failure()
            }

            // Counted before the upload runs and reported as the quarantined figure in analytics.
            val uploadsBroken = database.execute(CountBrokenUploads).toInt()
            try {
                // coroutineScope waits for any child coroutines the upload starts and rethrows
                // their failures here, where the catch block can handle them.
                val essence = coroutineScope {
                    uploader
                        .upload(
                            database,
                            contentProvider,
                            shared.collectionRepository,
                            shared.uploadHelper,
                            shared.uploadService,
                            ::listener
                        )
                }
                // The notice needs at least one item uploaded this run, at least FREESPACE_MIN
                // freeable bytes and nothing left to upload. For example, 800 MB freeable shows
                // nothing even if everything was uploaded.
                if (essence.uploaded > 0 && essence.freeableBytes >= FREESPACE_MIN) {
                    if (essence.status == EVERYTHING_UPLOADED) {
                        showFreeUpSpace(essence.freeableBytes)
                    }
                }
                when (essence.status) {
                    EVERYTHING_UPLOADED -> Result.success()
                    UPLOADS_REMAIN -> Result.retry()
                    // Instead of retrying, this queues a follow-up upload with APPEND and reports
                    // this run as successful.
                    NEEDS_NEW_SIZES_AND_MD5 -> {
                        uploader.enqueue(
                            database,
                            shared.uploadHelper,
                            APPEND
                        )
                        Result.success()
                    }
                }
            } catch (e: Throwable) {
                // Rethrows CancellationException if the worker was stopped, so cancellation is not
                // logged as a failure or turned into a retry.
                coroutineContext.ensureActive()
                log.warn("Failed to upload.", e)
                Result.retry()
            } finally {
                uploader.hideNotification(applicationContext)
                if (hasStarted) {
                    // Failed items count as processed but not uploaded. With total 15, processed
                    // 10 and failures 2, this logs 8 uploaded and 7 remaining.
                    analytics.logUploadRun(
                        quarantined = uploadsBroken,
                        itemsUploaded = uploadsProcessed - uploadFailures,
                        itemsRemaining = uploadsTotal - (uploadsProcessed - uploadFailures),
                        bytesUploaded = uploadedBytes,
                        bytesRemaining = uploadedBytesTotal - uploadedBytes,
                        failures = uploadFailures,
                        bytesPerSecond = uploadBytesPerSecond,
                    )
                }
                log.info("doWork completed")
            }
        }
    }

    /**
     * Records the upload progress and updates the progress notification.
     */
    private fun listener(
        processed: Int,
        total: Int,
        bytesProcessed: Long,
        bytesTotal: Long,
        failures: Int,
        bytesPerSecond: Long
    ) {
        hasStarted = true
        uploadsProcessed = processed
        uploadsTotal = total
        uploadedBytes = bytesProcessed
        uploadedBytesTotal = bytesTotal
        uploadFailures = failures
        uploadBytesPerSecond = bytesPerSecond

        val title: CharSequence =
            applicationContext.getText(R.string.upload_notification_uploading)
        val formattedBytesPerSecond =
            Formatter.formatFileSize(applicationContext, bytesPerSecond)

        val content = applicationContext.getString(
            R.string.upload_rate,
            formattedBytesPerSecond
        )

        // fineProgress scales the byte ratio to the range 0..10,000, so 250 of 1,000 bytes gives
        // 2,500. With bytesTotal and bytesProcessed both 0, the ratio is NaN and converts to 0.
        // coarseProgress adds 1 so the item in progress is shown as a 1-based position.
        uploader.showNotification(
            context = applicationContext,
            title = title,
            fineProgress = ((bytesProcessed.toDouble() / bytesTotal) * 10_000).toInt(),
            fineMax = 10_000,
            coarseProgress = processed + 1,
            coarseMax = total,
            extra = content
        )
    }

    /**
     * Show an informational notification: Free up storage space. Selecting the
     * notification opens the StartActivity with the free-up-space deep link.
     *
     * @param freeableBytes the number of bytes that can be freed up
     */
    private fun showFreeUpSpace(freeableBytes: Long) {
        // Notification channels exist only on API 26 and later, and the builder below posts to the
        // "upload" channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel()
        }

        val intent = Intent(applicationContext, StartActivity::class.java)
        // Starts StartActivity in a fresh task because it is launched from a notification, outside
        // any activity.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        intent.putExtra("show_free_up_space", true)
        intent.putExtra("free_up_space_bytes", freeableBytes)
        intent.data = Uri.parse(DeepLinkPattern.FreeUpSpace.value)

        // The fixed request code and the update-current flag make a later notice replace the
        // extras of the earlier pending intent, so the byte count stays current.
        val pending = PendingIntent.getActivity(
            applicationContext,
            Globals.PendingIntentRequestCodes.freeUpSpaceAfterUpload,
            intent,
            PendingIntentFlagUpdateCurrentCompat
        )

        val title =
            applicationContext.getString(R.string.upload_service_upload_complete_title)
        val message =
            applicationContext.getString(
                R.string.upload_service_upload_complete_text,
                Formatter.formatFileSize(applicationContext, freeableBytes)
            )

        val notification =
            NotificationCompat.Builder(applicationContext, "upload")
                .setSmallIcon(android.R.drawable.stat_sys_upload_done)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(pending)
                .build()
        // The notification is built first but posted only when POST_NOTIFICATIONS is granted. If
        // it is denied, neither the notification nor the analytics event happens.
        if (ContextCompat.checkSelfPermission(
                applicationContext,
                Manifest.permission.POST_NOTIFICATIONS
            ) != PackageManager.PERMISSION_GRANTED
        )
            return

        val notificationManager = NotificationManagerCompat.from(applicationContext)
        // Uses a fixed id, so a new notice replaces any earlier one still showing.
        notificationManager.notify(Globals.NotificationsIds.uploadFinished, notification)
        analytics.logFreeUpSpaceAfterUploadNotificationShown()
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun createNotificationChannel() {
        val manager =
            applicationContext.getSystemService(android.content.Context.NOTIFICATION_SERVICE) as NotificationManager
        // The channel is created only if it is absent, because a channel that already exists keeps
        // its settings.
        if (manager.getNotificationChannel("upload") == null) {
            // Low importance posts the notice without sound.
            val importance = NotificationManager.IMPORTANCE_LOW
            val channel =
                NotificationChannel(
                    "upload",
                    "Photovault",
                    importance
                )

            manager.createNotificationChannel(channel)
        }
    }
}
