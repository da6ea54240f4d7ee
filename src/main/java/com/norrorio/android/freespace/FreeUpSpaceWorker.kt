/*
 * Runs a periodic background check of how many bytes can be freed and, for premium users only,
 * posts a notification that opens the free-up-space screen. The companion's enqueue schedules the
 * work once: it checks existing work by tag and returns early if any is enqueued or running.
 * Otherwise it registers a unique weekly request. Each run, doWork computes the freeable size,
 * reads the premium flag and hands the size to showNotification. showNotification builds the
 * deep-link intent, creates the channel on Android O and later, and posts the notification only
 * when the notification permission is granted.
 */
package com.norrorio.android.freespace

import android.Manifest
import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.text.format.Formatter
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.await
import com.google.common.util.concurrent.MoreExecutors
import com.norrorio.android.Globals
import com.norrorio.android.R
import com.norrorio.android.common.PendingIntentFlagUpdateCurrentCompat
import com.norrorio.android.inject
import com.norrorio.android.start.StartActivity
import com.norrorio.android.ui.navigation.DeepLinkPattern
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import java.util.logging.Logger
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.suspendCancellableCoroutine

/** Worker that periodically checks for total freeable space, and shows notifications accordingly. */
class FreeUpSpaceWorker(
  val context: Context,
  params: WorkerParameters,
) : CoroutineWorker(context, params) {
  private val database by inject { it.database() }
  private val contentProvider by inject { it.contentProvider() }
  private val analytics by inject { it.analytics() }
  private val shared by inject { it.shared() }

  override suspend fun doWork(): Result {
    log.info("doWork")
    val freeableBytes = calculateFreeUpSpace(database, contentProvider)
    log.info("freeable_bytes=$freeableBytes")
    // A null size means nothing could be computed; the run still reports success, so the weekly
    // schedule continues without a retry.
    if (freeableBytes == null) {
      return Result.success()
    }
    // first() takes only the current premium value from the flow instead of collecting it, so the
    // worker can finish.
    val userHasPremium = shared.paymentRepository.userIsPremium().first()
    if (userHasPremium) {
      showNotification(freeableBytes)
    }
    return Result.success()
  }

  @SuppressLint("MissingPermission")
  private fun showNotification(freeableBytes: Long) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      createNotificationChannel()
    }
    val intent = Intent(applicationContext, StartActivity::class.java).apply {
      // NEW_TASK is required to start an activity from a non-activity context; CLEAR_TASK replaces
      // any existing task, so the app opens fresh on the deep link.
      flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
      putExtra("show_free_up_space_check", true)
      putExtra("free_up_space_bytes", freeableBytes)
      // Deep link to the free-up-space screen.
      data = DeepLinkPattern.FreeUpSpace.value.toUri()
    }
    // The fixed request code identifies this PendingIntent, so a later notification reuses it
    // under the given flags instead of creating a second one.
    val pendingIntent = PendingIntent.getActivity(
      applicationContext,
      Globals.PendingIntentRequestCodes.freeUpSpaceBackgroundCheck,
      intent,
      PendingIntentFlagUpdateCurrentCompat,
    )

    val inboxEmailNotificationManager = NotificationManagerCompat.from(applicationContext)
    val title = applicationContext.getString(R.string.free_up_space_check_title)
    val body = applicationContext.getString(
      R.string.free_up_space_check_text,
      Formatter.formatFileSize(applicationContext, freeableBytes),
    )
    val notification = NotificationCompat.Builder(applicationContext, FREE_UP_SPACE_CHANNEL_ID)
      .setSmallIcon(android.R.drawable.stat_sys_upload_done)
      .setContentTitle(title)
      .setContentText(body)
      .setAutoCancel(true)
      .setContentIntent(pendingIntent)
      .build()

    // The notification is built first but posted only if permission is granted; when it isn't,
    // nothing is shown and no analytics event is logged.
    if (
      ContextCompat.checkSelfPermission(
        applicationContext,
        Manifest.permission.POST_NOTIFICATIONS,
      ) != PackageManager.PERMISSION_GRANTED
    ) {
      return
    }
    inboxEmailNotificationManager.notify(FREE_UP_SPACE_NOTIFICATION_ID, notification)
    analytics.logFreeUpSpaceCheckNotificationShown()
  }

  @RequiresApi(Build.VERSION_CODES.O)
  private fun createNotificationChannel() {
    val notificationManager =
      applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    // An already registered channel is left untouched, so repeated runs do not recreate it.
    if (notificationManager.getNotificationChannel(FREE_UP_SPACE_CHANNEL_ID) == null) {
      notificationManager.createNotificationChannel(
        NotificationChannel(
          FREE_UP_SPACE_CHANNEL_ID,
          "Free up space",
          NotificationManager.IMPORTANCE_HIGH,
        ),
      )
    }
  }

  companion object {
    suspend fun enqueue(context: Context) {
      log.info("Enqueuing worker.")
      val workManager = WorkManager.getInstance(context)
      val workInfosFuture = workManager.getWorkInfosByTag(TAG)
      // Bridges the ListenableFuture to a coroutine. The listener runs only after the future
      // completes, so get() returns at once; an exception's cause is unwrapped, and cancellation
      // cancels the continuation instead of failing it.
      val existingWorkerInfos = suspendCancellableCoroutine<List<WorkInfo>> { continuation ->
        workInfosFuture.addListener(
          {
            try {
              continuation.resume(workInfosFuture.get())
            } catch (e: Throwable) {
              val cause = e.cause ?: e
              if (e is CancellationException) {
                continuation.cancel(cause)
              } else {
                continuation.resumeWithException(cause)
              }
            }
          },
          MoreExecutors.directExecutor(),
        )
      }
      // Periodic work returns to ENQUEUED between runs, so an existing schedule counts here and
      // enqueue stops early.
      val currentlyRunning = existingWorkerInfos.any { info ->
        info.state in arrayOf(WorkInfo.State.ENQUEUED, WorkInfo.State.RUNNING)
      }
      if (currentlyRunning) {
        log.info("Worker already enqueued.")
        return
      }
      // Seven days is 604,800,000 ms and one day is 86,400,000 ms. The second value is passed as
      // the flex interval, so each run falls within the last day of every seven-day period.
      val repeatInterval = TimeUnit.DAYS.toMillis(7)
      val initialDelay = TimeUnit.DAYS.toMillis(1)
      val workRequest = PeriodicWorkRequestBuilder<FreeUpSpaceWorker>(
        repeatInterval = repeatInterval,
        repeatIntervalTimeUnit = TimeUnit.MILLISECONDS,
        flexTimeInterval = initialDelay,
        flexTimeIntervalUnit = TimeUnit.MILLISECONDS,
      ).addTag(TAG).build()
      val workName = "FreeUpSpaceWorker"
      // KEEP leaves an existing work item with this unique name in place rather than replacing it.
      val operation = workManager.enqueueUniquePeriodicWork(
        workName,
        ExistingPeriodicWorkPolicy.KEEP,
        workRequest,
      )
      val enqueued = operation.result.await()
      log.info("Worker enqueued: $enqueued")
    }

    private const val TAG = "free_up_space_periodic_check"

    private const val FREE_UP_SPACE_CHANNEL_ID = "free_up_space"

    /**
     * A constant ID means each new notification replaces the previous one.
     */
    private const val FREE_UP_SPACE_NOTIFICATION_ID = 3

    private val log = Logger.getLogger("free_up_space_worker")
  }
}
