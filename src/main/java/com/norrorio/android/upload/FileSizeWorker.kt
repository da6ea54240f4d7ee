/*
 * Prepares uploads by caching file sizes in the background. It first checks whether uploading is
 * allowed, then has the uploader cache sizes from the database, with `listener` updating a
 * progress notification. The `finally` block hides that notification whatever the outcome. A
 * blocked upload gives failure, any thrown error gives retry, and completion gives success.
 */
package com.norrorio.android.upload

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.norrorio.android.R
import com.norrorio.android.inject
import com.norrorio.android.logging.logger
import com.norrorio.android.warn
import com.norrorio.android.db.Database
import com.norrorio.android.db.preference.DataStoreManager
import com.norrorio.shared.SharedContainer
import java.util.concurrent.CancellationException

class FileSizeWorker(context: Context, params: WorkerParameters) : CoroutineWorker(
    context,
    params
) {

    private val log = logger()
    private val database: Database by inject { it.database() }
    private val datastoreManager: DataStoreManager by inject { it.dataStoreManager() }
    private val uploader: Uploader by inject { it.uploader() }
    private val shared: SharedContainer by inject { it.shared() }

    @Suppress("cognitive", "TooGenericException")
    override suspend fun doWork(): Result {
        log.info("doWork")

        val uploadHelper = shared.uploadHelper
        // A non-null string is the reason upload is blocked; null lets caching run.
        val reason = uploadHelper.isUploadNotAllowed(database, datastoreManager)
        if (reason != null) {
            log.info("Upload will not start because: $reason")
            return Result.failure()
        }

        try {
            uploader.cacheFileSizes(database, ::listener)
        } catch (e: Throwable) {
            // Cancellation also returns retry, but it is not logged as a warning.
            if (e !is CancellationException) {
                log.warn("Failed to cache file sizes.", e)
            }
            return Result.retry()
        } finally {
            uploader.hideNotification(applicationContext)
            log.info("doWork completed")
        }

        return Result.success()
    }

    /**
     * Progress callback that also passes fileCount + 1, so (2, 10) additionally sends 3.
     */
    private fun listener(fileCount: Int, totalFiles: Int) {
        uploader.showNotification(
            applicationContext,
            applicationContext.getText(R.string.upload_notification_sizes),
            fileCount, totalFiles, fileCount + 1, totalFiles, null,
        )
    }
}
