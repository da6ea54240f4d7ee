/*
 * Runs a media scan as WorkManager background work and reschedules itself. doWork waits for
 * scanner.doScan, then calls enqueue to queue the next run under the single unique name "scan". On
 * API 24 and later the next run waits for a change to image or video content; on earlier versions
 * it waits one hour. The scan therefore repeats for as long as each run finishes and re-queues.
 */
package com.norrorio.android.mediastore

import android.content.Context
import android.os.Build
import android.provider.MediaStore
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.norrorio.android.inject
import java.util.concurrent.TimeUnit
import java.util.logging.Logger
import kotlinx.coroutines.guava.await

class ScanWorker(context: Context, params: WorkerParameters)
    : CoroutineWorker(context, params) {

    /**
     * Obtained through the inject delegate, which is handed a lambda that picks scanner() from its
     * argument.
     */
    private val scanner: Scanner by inject { it.scanner() }

    override suspend fun doWork(): Result {
        log.info("doWork")
        // The scan runs in this worker, so the work ends only once the scan has.
        scanner.doScan()
        // A one-time request runs only once, so each run must queue its successor before returning
        // or the scanning chain stops.
        enqueue()
        return Result.success()
    }

    companion object {
        private const val UNIQUE_WORK_NAME = "scan"
        private val log = Logger.getLogger("scan_worker")

        suspend fun enqueue() {
            // Content URI triggers need API 24; older devices fall back to an hourly delay
            val creator = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                OneTimeWorkRequest.Builder(ScanWorker::class.java)
                    .setConstraints(Constraints.Builder()
                        .addContentUriTrigger(MediaStore.Images.Media.getContentUri("external"), true)
                        .addContentUriTrigger(MediaStore.Video.Media.getContentUri("external"), true)
                        .build())
            else
                OneTimeWorkRequest.Builder(ScanWorker::class.java)
                    .setInitialDelay(1, TimeUnit.HOURS)
            // REPLACE swaps out any existing work named "scan" instead of adding a second request;
            // awaiting the result suspends until WorkManager finishes the enqueue operation.
            WorkManager.getInstance().enqueueUniqueWork(UNIQUE_WORK_NAME, ExistingWorkPolicy.REPLACE, creator.build())
                .result.await()
        }
    }
}
