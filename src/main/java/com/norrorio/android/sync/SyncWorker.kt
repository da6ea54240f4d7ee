/*
 * Schedules and runs a background sync as a one-time WorkManager job. enqueue first creates a
 * low-importance notification channel, then submits a unique expedited request under a fixed name.
 * When the job runs, doWork collects the sync manager's initiate flow to completion and reports
 * success. getForegroundInfo builds the notification for foreground or expedited execution, which
 * relies on the channel that enqueue creates beforehand.
 */
package com.norrorio.android.sync

import android.content.Context
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.ForegroundInfo
import androidx.work.OneTimeWorkRequest
import androidx.work.Operation
import androidx.work.OutOfQuotaPolicy
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.await
import com.norrorio.android.Globals
import com.norrorio.android.R
import com.norrorio.android.inject
import java.util.logging.Logger
import kotlinx.coroutines.flow.collect

class SyncWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {
    private val syncManager: SyncManager by inject { it.syncManager() }

    override suspend fun doWork(): Result {
        log.info("doWork")
        // Suspends until the initiate flow completes; an exception thrown by the flow propagates
        // out of doWork instead of becoming a returned result.
        syncManager.initiate.collect()
        log.info("doWork successful")
        return Result.success()
    }

    override suspend fun getForegroundInfo(): ForegroundInfo {
        val notification = NotificationCompat.Builder(applicationContext, channel)
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentText(applicationContext.getString(R.string.sync_notification_text))
                .build()
        return ForegroundInfo(Globals.NotificationsIds.sync, notification)
    }

    companion object {
        private const val name = "SyncWorker"
        private const val channel = "sync"
        private val log = Logger.getLogger("sync_worker")

        suspend fun enqueue(context: Context) {
            log.info("Enqueuing worker.")
            // The local shadows the constant, but the builder still receives the constant's
            // channel id.
            val channel = NotificationChannelCompat.Builder(channel, NotificationManagerCompat.IMPORTANCE_LOW)
                    .setName("Sync")
                    .build()
            NotificationManagerCompat.from(context).createNotificationChannel(channel)
            val request = OneTimeWorkRequest
                    .Builder(SyncWorker::class.java)
                    .setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
                    .build()
            val result = WorkManager
                    .getInstance(context)
                    .beginUniqueWork(name, ExistingWorkPolicy.KEEP, request)
                    .enqueue()
                    .result
                    .await() as Operation.State.SUCCESS
            log.info("Worker enqueued: $result")
        }
    }
}
