/*
 * Runs the upload of queued device media in three passes: enqueue chains a file-size worker, a
 * checksum worker and an upload worker as one unique WorkManager work, and cacheFileSizes,
 * cacheMd5Sums and upload do the size, MD5 and transfer passes over the current upload run. Each
 * pass sets isWorking for its duration, clears it in a finally block and reports progress through
 * a listener, while uploadStatus and currentMediaUploadStatus publish coarse and per-file state.
 * For each entry, uploadEntry resolves media metadata and a free remote filename. It then sends
 * videos to a resumable tus location and other media in one request, and shares the result with
 * any pending collections. Failed entries go through insertUploadFailure, which records the
 * failure and drops the entry from the run.
 */
package com.norrorio.android.upload

import android.Manifest.permission.POST_NOTIFICATIONS
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.sqlite.SQLiteConstraintException
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.await
import com.norrorio.android.DateUtils
import com.norrorio.android.Globals
import com.norrorio.android.db.Database
import com.norrorio.android.db.UploadFailureCode
import com.norrorio.android.db.UploadQueueEntry
import com.norrorio.android.db.operations.SetDeviceMediaUploadLocation
import com.norrorio.android.db.preference.DataStoreManager
import com.norrorio.android.db.queries2.DeviceMediaGetUploaded
import com.norrorio.android.db.queries2.UploadQueueCountEntriesWithoutSize
import com.norrorio.android.db.queries2.UploadQueueEntryAddFailure
import com.norrorio.android.db.queries2.UploadQueueEntryCountAll
import com.norrorio.android.db.queries2.UploadQueueEntryGetFailureStats
import com.norrorio.android.db.queries2.UploadQueueEntrySetMd5Sum
import com.norrorio.android.db.queries2.UploadQueueEntrySetSize
import com.norrorio.android.db.queries2.UploadRunCountEntries
import com.norrorio.android.db.queries2.UploadRunCountEntriesWithoutMd5Sum
import com.norrorio.android.db.queries2.UploadRunCountEntriesWithoutSize
import com.norrorio.android.db.queries2.UploadRunDeleteEntry
import com.norrorio.android.db.queries2.UploadRunEntries
import com.norrorio.android.db.queries2.UploadRunEntriesWithoutMd5Sum
import com.norrorio.android.db.queries2.UploadRunEntriesWithoutSize
import com.norrorio.android.db.queries2.UploadRunSetQueue
import com.norrorio.android.db.queries2.UploadRunTotalSize
import com.norrorio.android.err
import com.norrorio.android.logging.logger
import com.norrorio.android.mediastore.MediaManager
import com.norrorio.android.providers.ContentProvider
import com.norrorio.android.start.StartActivity
import com.norrorio.android.upload.Uploader.UploadStatus.NOTHING_TO_UPLOAD
import com.norrorio.android.upload.Uploader.UploadStatus.UPLOADING
import com.norrorio.android.upload.Uploader.UploadStatus.UPLOADING_TO_COLLECTION
import com.norrorio.android.upload.Uploader.UploadStatus.UPLOAD_DISABLED
import com.norrorio.android.upload.Uploader.UploadStatus.UPLOAD_NOT_ALLOWED
import com.norrorio.android.upload.Uploader.UploadStatus.UPLOAD_PREPARE
import com.norrorio.android.upload.Uploader.UploadStatus.UPLOAD_STOPPED
import com.norrorio.android.upload.Uploader.UploaderConstants.UNIQUE_WORK_NAME
import com.norrorio.android.util.ApiUtil
import com.norrorio.android.util.ChecksumManager
import com.norrorio.android.util.RateCalculator
import com.norrorio.android.util.network.NetworkMonitor
import com.norrorio.android.warn
import com.norrorio.shared.collection.CollectionMedia
import com.norrorio.shared.collection.CollectionRepository
import com.norrorio.shared.collection.IdContainer
import com.norrorio.shared.collection.MediaDeletion
import com.norrorio.shared.network.model.MediaType
import com.norrorio.shared.network.model.MimeType
import com.norrorio.shared.upload.ErrorResponse
import com.norrorio.shared.upload.UploadHelper
import com.norrorio.shared.upload.UploadService
import com.norrorio.shared.upload.toCollectionMedia
import com.norrorio.shared.util.retryIO
import com.norrorio.shared.util.toByteReadChannelWithArrayPool
import io.ktor.client.call.body
import io.ktor.client.plugins.ClientRequestException
import io.ktor.client.plugins.ResponseException
import io.ktor.http.HttpStatusCode
import java.io.File
import java.io.FileInputStream
import java.util.Date
import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.last
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Holds the state that enqueue and the worker passes share. Because isCellularUploadAllowed is
 * written by enqueue and read by uploadScope, the upload pass sees the cellular decision of the
 * last enqueue on this same instance, or false if none ran.
 */
class Uploader(
    private val networkMonitor: NetworkMonitor,
    internal val mediaManager: MediaManager,
    internal val dataStoreManager: DataStoreManager,
    internal val databaseContext: CoroutineContext,
) {
    /**
     * Coarse state published through uploadStatus. This class assigns UPLOAD_PREPARE,
     * UPLOAD_NOT_ALLOWED, NOTHING_TO_UPLOAD, UPLOAD_DISABLED, UPLOADING, UPLOADING_TO_COLLECTION
     * and UPLOAD_STOPPED directly; any value can also be set through setUploadStatus.
     */
    enum class UploadStatus {
        UPLOAD_SCANNING,
        UPLOAD_PREPARE,
        UPLOAD_NOT_ALLOWED,
        NOTHING_TO_UPLOAD,
        UPLOAD_DISABLED,
        UPLOAD_NEED_CELLULAR,
        UPLOADING,
        UPLOAD_STOPPED,
        WAITING_FOR_CONNECTION,
        UPLOADING_TO_COLLECTION,
    }

    /**
     * Chosen at the end of upload in a fixed order: any queue entry without a size gives
     * NEEDS_NEW_SIZES_AND_MD5, else any remaining queue entry gives UPLOADS_REMAIN, else
     * EVERYTHING_UPLOADED.
     */
    enum class DoneStatus {
        EVERYTHING_UPLOADED,
        UPLOADS_REMAIN,
        NEEDS_NEW_SIZES_AND_MD5,
    }

    /**
     * uploaded is processed minus skipped entries, e.g. 10 processed with 3 skipped gives 7.
     * freeableBytes is the summed on-disk length of all media marked as uploaded, not only of this
     * run.
     */
    data class Done(
        val uploaded: Int,
        val freeableBytes: Long,
        val status: DoneStatus,
    )

    /**
     * Per-file progress for the file in flight; uploadEntry fills it with the entry's id, path and
     * sizeBytes and an uploadedSize of 0.
     */
    data class MediaUploadStatus(
        val mediaId: Long = 0,
        val mediaPath: String = "",
        val mediaSize: Long? = 0,
        val uploadedSize: Long = 0,
    )

    /**
     * Outcome of one uploadEntry call. uploadScope counts every result other than Ok and
     * AlreadyUploaded, including a thrown error, as skipped.
     */
    sealed class UploadResult {
        object Ok : UploadResult()
        object MediaNotFound : UploadResult()
        data class MediaCorrupt(val message: String) : UploadResult()
        data class AlreadyUploaded(val mediaId: String, val reference: String) : UploadResult()
        object MD5SumMismatch : UploadResult()
        object InvalidFile : UploadResult()
        object InvalidLocation : UploadResult()
    }

    companion object {
        /**
         * Reports the counters held in refs to an upload listener.
         */
        fun uploadUpdateListener(
            listener: (Int, Int, Long, Long, Int, Long) -> Unit,
            uploadsProcessed: Ref.IntRef,
            uploadsTotal: Int,
            uploadedBytes: Ref.LongRef,
            uploadedBytesTotal: Long,
            failures: Ref.IntRef,
            bytesPerSecond: Ref.LongRef,
        ) {
            // The values are passed in the order processed, total, uploaded bytes, total bytes,
            // failures, bytes per second, so the sixth listener argument always carries the rate.
            listener(
                uploadsProcessed.element,
                uploadsTotal,
                uploadedBytes.element,
                uploadedBytesTotal,
                failures.element,
                bytesPerSecond.element,
            )
        }
    }

    object UploaderConstants {
        /**
         * cancel and enqueue both address the work chain by this name, so cancelling stops
         * whichever chain enqueue last started or appended.
         */
        const val UNIQUE_WORK_NAME = "upload"
        /**
         * Evaluates to 604800, the number of seconds in seven days.
         */
        const val PLACEHOLDER_TIME_OFFSET = 60 * 60 * 24 * 7
    }

    /**
     * Metadata sent with an upload: the remote directory from the media bucket, the filename
     * chosen by getFilename (possibly counted), the stored MD5 sum, the add time as RFC 3339 text
     * and the resolved MIME type.
     */
    private data class MediaInfo(
        val remoteDirectoryPath: String,
        val filename: String,
        val md5sum: String,
        val clientCTime: String,
        val mimeType: MimeType,
    )

    /**
     * Result of getMediaInfo; uploadEntry maps each case onto the UploadResult of the same meaning
     * and returns early for every case but Ok.
     */
    private sealed class MediaInfoResult {
        data class Ok(
            val mediaInfo: MediaInfo,
        ) : MediaInfoResult()

        object NotFound : MediaInfoResult()

        data class Corrupt(val message: String) : MediaInfoResult()

        data class AlreadyUploaded(
            val mediaId: String,
            val reference: String,
        ) : MediaInfoResult()
    }

    /**
     * Either a remote filename that is free to use or the ids of an existing copy with the same
     * checksum.
     */
    private sealed class GetFilenameResult {
        data class Ok(
            val filename: String,
        ) : GetFilenameResult()

        data class AlreadyUploaded(
            val mediaId: String,
            val reference: String,
        ) : GetFilenameResult()
    }

    internal val log = logger()

    /**
     * Volatile because enqueue reads it from whatever coroutine calls it while a worker pass may
     * be writing it. In AUTO mode a true value makes enqueue append instead of replace.
     */
    @Volatile
    var isWorking: Boolean = false

    /**
     * Written by enqueue when it builds the upload request and read by uploadScope as an argument
     * for selecting run entries; true when the preference allows cellular or when the database has
     * uploads to a collection.
     */
    private var isCellularUploadAllowed = false

    internal val mutableUploadStatus: MutableStateFlow<UploadStatus> =
        MutableStateFlow(UPLOAD_NOT_ALLOWED)
    val uploadStatus: StateFlow<UploadStatus> = mutableUploadStatus

    /**
     * Null while no file is being uploaded; upload and cacheMd5Sums reset it to null in their
     * finally blocks.
     */
    internal val mutableMediaUploadStatus = MutableStateFlow<MediaUploadStatus?>(null)
    val currentMediaUploadStatus: StateFlow<MediaUploadStatus?> = mutableMediaUploadStatus

    fun setUploadStatus(status: UploadStatus) {
        mutableUploadStatus.value = status
    }

    suspend fun cancel() {
        log.info("Cancelling work.")
        // Awaiting the operation result means isWorking and the status below change only after
        // WorkManager has processed the cancellation, so a following enqueue in restart sees
        // isWorking as false.
        val result = WorkManager.getInstance().cancelUniqueWork(UNIQUE_WORK_NAME).result.await()
        log.info("Cancelling worker completed: $result")

        isWorking = false

        mutableUploadStatus.value = UPLOAD_STOPPED
    }

    /**
     * Starts the size, checksum and upload chain, or, when uploading is not allowed, only updates
     * the status and returns.
     */
    suspend fun enqueue(
        database: Database,
        uploadHelper: UploadHelper,
        mode: EnqueueMode = EnqueueMode.AUTO,
    ) {
        // A non-null value is a reason for skipping; it is only logged, and the status below is
        // worked out from separate checks.
        val isUploadSkipped =
            uploadHelper.isUploadNotAllowed(
                database,
                dataStoreManager,
            )
        if (isUploadSkipped != null) {
            // Checked in order, so a user not allowed to upload wins over a disabled setting,
            // which wins over an empty queue; if none matches, the status stays as it was.
            if (!uploadHelper.isUserAllowedToUpload()) {
                mutableUploadStatus.value = UPLOAD_NOT_ALLOWED
            } else if (!dataStoreManager.isUploadEnabled().first()) {
                mutableUploadStatus.value = UPLOAD_DISABLED
            } else if ((database.execute(UploadQueueEntryCountAll)) == 0) {
                mutableUploadStatus.value = NOTHING_TO_UPLOAD
            }

            log.info("Upload will not be enqueued because: $isUploadSkipped")

            return
        }

        log.info("Enqueueing UploadWorker.")

        // Worked out before the chain is built; the choice decides whether an already running
        // chain is kept or cancelled.
        val policy =
            when (mode) {
                EnqueueMode.AUTO -> {
                    // While a pass is running, APPEND queues the new chain after it instead of
                    // cancelling it mid-file; when idle, REPLACE drops any pending older chain.
                    if (isWorking) {
                        log.info("Already working. Work will be appended.")

                        ExistingWorkPolicy.APPEND
                    } else {
                        log.info("Not working. Work will be replaced.")

                        ExistingWorkPolicy.REPLACE
                    }
                }

                EnqueueMode.APPEND -> {
                    ExistingWorkPolicy.APPEND
                }

                EnqueueMode.REPLACE -> {
                    ExistingWorkPolicy.REPLACE
                }
            }

        // The checksum worker runs after the size worker and the upload worker after the checksum
        // worker, following WorkManager's chaining; only the upload request carries a network
        // constraint, so sizes and sums can be worked out offline.
        val workContinuation =
            WorkManager.getInstance().beginUniqueWork(
                UNIQUE_WORK_NAME,
                policy,
                OneTimeWorkRequestBuilder<FileSizeWorker>().build(),
            ).then(
                OneTimeWorkRequestBuilder<ChecksumWorker>().build(),
            ).then(
                OneTimeWorkRequestBuilder<UploadWorker>().apply {
                    // The apply block is inline, so the suspending preference read and the
                    // database call run inside enqueue itself.
                    val cellularUploadAllowed = dataStoreManager.isCellularUploadAllowed().first()

                    // Pending uploads to a collection force cellular to be allowed even when the
                    // preference says no, so shared items are not held back waiting for an
                    // unmetered network.
                    isCellularUploadAllowed =
                        if (cellularUploadAllowed) {
                            true
                        } else {
                            database.hasUploadToCollection()
                        }

                    // CONNECTED accepts any network; UNMETERED waits for a network that is not
                    // billed by usage.
                    setConstraints(
                        Constraints.Builder().setRequiredNetworkType(
                            if (isCellularUploadAllowed) {
                                NetworkType.CONNECTED
                            } else {
                                NetworkType.UNMETERED
                            },
                        ).build(),
                    )
                }.build(),
            )

        val result = workContinuation.enqueue().result.await()
        log.info("Enqueueing UploadWorker completed: $result")
    }

    /**
     * Fills in sizeBytes for run entries that lack it, reading file lengths in batches of 100 and
     * reporting (done, total) to the listener after each file.
     */
    suspend fun cacheFileSizes(
        database: Database,
        listener: (current: Int, total: Int) -> Unit,
    ) {
        isWorking = true

        try {
            // The run is set from the queue first, so the count and batches below read the same
            // run.
            database.execute(UploadRunSetQueue())

            val countWithoutSize = database.execute(UploadRunCountEntriesWithoutSize)
            log.info("Entries without size: $countWithoutSize")

            // With nothing to size, the method returns before touching the status; the finally
            // block still clears isWorking.
            if (countWithoutSize <= 0) {
                return
            }

            mutableUploadStatus.value = UPLOAD_PREPARE

            var current = 0

            listener(current, countWithoutSize)

            // Paging cursor: null asks for the first batch, later queries get the last id of the
            // previous batch.
            var mediaStoreId: Long? = null

            while (true) {
                val entries =
                    database.execute(UploadRunEntriesWithoutSize(mediaStoreId, 100))

                if (entries.isEmpty()) {
                    break
                }

                entries.forEach { entry ->
                    log.info(
                        "Calculating entry size. " +
                            "media_store_id=${entry.deviceMedia.mediaStoreId} " +
                            "data=${entry.deviceMedia.data}",
                    )

                    // File.length returns 0 for a missing file, so such an entry is stored with
                    // size 0, and uploadEntry later reports it as MediaCorrupt("0b size").
                    val size = File(entry.deviceMedia.data).length()

                    database.execute(UploadQueueEntrySetSize(entry.deviceMedia.mediaStoreId, size))

                    current++

                    listener(current, countWithoutSize)
                }

                // Moving the cursor after each batch keeps memory bounded; the loop ends when a
                // query returns an empty list.
                mediaStoreId = entries.last().deviceMedia.mediaStoreId
            }
        } finally {
            isWorking = false
        }
    }

    /**
     * Reads the upload setting and queue emptiness once, then calls updateUploadStatus for each
     * network state. collectLatest cancels a call still in progress when a newer state arrives,
     * and the method suspends for as long as the network flow keeps emitting. Both values read at
     * the start are not read again on later emissions.
     */
    suspend fun checkUploadStatus(
        database: Database,
        uploadHelper: UploadHelper,
    ) {
        val isUploadEnabled = dataStoreManager.isUploadEnabled().first()
        val isQueueNotEmpty = (database.execute(UploadQueueEntryCountAll)) > 0

        networkMonitor.networkInfo.collectLatest { state ->
            updateUploadStatus(database, uploadHelper, isUploadEnabled, isQueueNotEmpty, state)
        }
    }

    /**
     * Uploads every entry of the run and returns how many went up, how much disk space the
     * uploaded media hold and what is left to do.
     */
    suspend fun upload(
        database: Database,
        contentProvider: ContentProvider,
        collectionRepository: CollectionRepository,
        uploadHelper: UploadHelper,
        uploadService: UploadService,
        listener: (current: Int, total: Int, uploadedSize: Long, totalSize: Long, skipped: Int, elapsedTime: Long) -> Unit,
    ): Done {
        isWorking = true

        try {
            database.execute(UploadRunSetQueue(true, true))

            // Refs, because uploadScope and its progress ticker update them.
            val current = Ref.IntRef()
            val skipped = Ref.IntRef()
            val bytesPerSecond = Ref.LongRef()
            val uploadedSize = Ref.LongRef()

            // Totals are taken once here, so the listener's totals stay fixed even if the run
            // changes during the pass.
            val totalCount = database.execute(UploadRunCountEntries)
            val totalSize = database.execute(UploadRunTotalSize)

            fun updateListener() {
                uploadUpdateListener(listener, current, totalCount, uploadedSize, totalSize, skipped, bytesPerSecond)
            }

            // An empty run skips the transfer but still goes on to sum freeable space and choose
            // the done status.
            if (totalCount > 0) {
                // Collection uploads get their own status so the UI can tell them apart from plain
                // backup.
                if (database.hasUploadToCollection()) {
                    mutableUploadStatus.value = UPLOADING_TO_COLLECTION
                } else {
                    mutableUploadStatus.value = UPLOADING
                }

                updateListener()

                // coroutineScope returns only after the upload loop and its ticker child have
                // finished, and a failure in either cancels the other and is rethrown here.
                coroutineScope(
                    uploadScope(
                        database,
                        uploadHelper,
                        uploadedSize,
                        bytesPerSecond,
                        listener,
                        current,
                        totalCount,
                        totalSize,
                        skipped,
                        uploadService,
                        contentProvider,
                        collectionRepository,
                    ),
                )
            }

            log.info("All entries processed.")

            // Sums file lengths of media marked as uploaded, page by page starting at id 0. Each
            // next page starts at the last id plus one, e.g. a page ending at id 41 continues at
            // 42, and an empty page ends the loop.
            val freeableDiskSpace =
                database.execute(DeviceMediaGetUploaded(0)).let { initialList ->
                    var freeDiskSpace = 0L
                    var list = initialList
                    while (list.isNotEmpty()) {
                        list.forEach { media ->
                            freeDiskSpace += File(media.data).length()
                        }

                        list = database.execute(DeviceMediaGetUploaded(list.last().mediaStoreId.plus(1)))
                    }
                    freeDiskSpace
                }

            // Any queue entry still without a size selects NEEDS_NEW_SIZES_AND_MD5 before the
            // remaining queue count is checked.
            val itemWithoutChecksumCount =
                database.execute(UploadQueueCountEntriesWithoutSize)

            val doneStatus: DoneStatus =
                if (itemWithoutChecksumCount > 0) {
                    DoneStatus.NEEDS_NEW_SIZES_AND_MD5
                } else if (database.execute(UploadQueueEntryCountAll) > 0) {
                    DoneStatus.UPLOADS_REMAIN
                } else {
                    DoneStatus.EVERYTHING_UPLOADED
                }

            // For example, 12 processed with 2 skipped reports 10 uploaded.
            return Done(current.element - skipped.element, freeableDiskSpace, doneStatus)
        } finally {
            // Runs on success, failure and cancellation, so observers never keep a stale file or
            // an UPLOADING state after the pass ends.
            mutableMediaUploadStatus.value = null
            mutableUploadStatus.value = UPLOAD_STOPPED

            isWorking = false
        }
    }

    /**
     * Computes the MD5 sum of each run entry that lacks one and stores it, reporting files and
     * bytes done and a byte rate once per second.
     */
    suspend fun cacheMd5Sums(
        database: Database,
        listener: (current: Int, total: Int, uploadedSize: Long, totalSize: Long, skipped: Long) -> Unit,
    ) {
        isWorking = true

        try {
            database.execute(UploadRunSetQueue(true))

            // The query gives the count of entries without a sum together with their total byte
            // size.
            var (withoutMd5Sum, totalSize) =
                database.execute(UploadRunCountEntriesWithoutMd5Sum)

            log.info("Entries without MD5 sum: $withoutMd5Sum")

            if (withoutMd5Sum > 0) {
                mutableUploadStatus.value = UPLOAD_PREPARE

                // A single 100,000-byte buffer is reused for every file of the pass instead of
                // allocating one per file.
                val buffer = ByteArray(100_000)

                val current = Ref.IntRef()

                val uploadedSize = Ref.LongRef()
                val bytesPerSecond = Ref.LongRef()

                // First report with zero progress so the listener shows the totals before any file
                // is read; the fifth value is the byte rate.
                listener(
                    current.element,
                    withoutMd5Sum,
                    uploadedSize.element,
                    totalSize,
                    bytesPerSecond.element,
                )

                // The scope lets md5SumLoop launch its progress ticker as a child and makes this
                // call wait until both are done.
                coroutineScope {
                    md5SumLoop(
                        database,
                        bytesPerSecond,
                        uploadedSize,
                        listener,
                        current,
                        withoutMd5Sum,
                        totalSize,
                        buffer,
                    )
                }
            }
        } finally {
            mutableMediaUploadStatus.value = null
            mutableUploadStatus.value = UPLOAD_STOPPED

            isWorking = false
        }
    }

    /**
     * Because cancel sets isWorking to false just before, the AUTO mode of this enqueue normally
     * resolves to REPLACE.
     */
    suspend fun restart(
        database: Database,
        uploadHelper: UploadHelper,
    ) {
        cancel()
        enqueue(database, uploadHelper)
    }

    /**
     * Shows or updates the foreground upload notification: fineProgress and fineMax drive the
     * progress bar, and the coarse pair is shown as text, e.g. 3 and 10 give "3/10".
     */
    fun showNotification(
        context: Context,
        title: CharSequence,
        fineProgress: Int,
        fineMax: Int,
        coarseProgress: Int,
        coarseMax: Int,
        extra: String?,
    ) {
        val channelId = "upload"

        // Notification channels exist only from Android 8.0, so the channel is created only there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel(context)
        }

        val activityIntent =
            Intent(context, StartActivity::class.java).apply {
                // Tapping the notification starts StartActivity in a fresh task, clearing any task
                // the app already has.
                flags =
                    Intent.FLAG_ACTIVITY_NEW_TASK or
                    Intent.FLAG_ACTIVITY_CLEAR_TASK
            }

        // FLAG_IMMUTABLE exists only from Android 6.0, so older versions pass no flags.
        val pendingIntent =
            PendingIntent.getActivity(
                context,
                1,
                activityIntent,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE else 0,
            )

        // setOnlyAlertOnce keeps frequent progress updates from alerting again; the ongoing flag
        // keeps the notification from being swiped away while uploads run.
        val builder =
            NotificationCompat.Builder(context, channelId)
                .setOnlyAlertOnce(true)
                .setSmallIcon(android.R.drawable.stat_sys_upload)
                .setContentTitle(title)
                .setContentText("$coarseProgress/$coarseMax")
                .setSubText(extra)
                .setOngoing(true)
                .setProgress(fineMax, fineProgress, false)
                .setContentIntent(pendingIntent)
                .setOngoing(true)

        val notification = builder.build()

        with(NotificationManagerCompat.from(context)) {
            // Without the notification permission the method returns quietly and nothing is shown.
            if (ContextCompat.checkSelfPermission(context, POST_NOTIFICATIONS) !=
                PackageManager.PERMISSION_GRANTED
            ) {
                return
            }

            // A fixed id makes each call replace the previous notification and lets
            // hideNotification remove it by the same id.
            notify(Globals.NotificationsIds.uploadForeground, notification)
        }
    }

    fun hideNotification(context: Context) {
        with(NotificationManagerCompat.from(context)) {
            cancel(Globals.NotificationsIds.uploadForeground)
        }
    }

    /**
     * Creates the "upload" channel only when it is missing, with low importance, so repeated calls
     * from showNotification are cheap and do not reset the channel.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private fun createNotificationChannel(context: Context) {
        val channelId = "upload"
        val channelName = "Lumora"
        val importance = NotificationManager.IMPORTANCE_LOW
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as android.app.NotificationManager
        if (notificationManager.getNotificationChannel(channelId) == null) {
            // Create new channel since one doesn't exist
            val notificationChannel = android.app.NotificationChannel(channelId, channelName, importance)
            notificationManager.createNotificationChannel(notificationChannel)
        }
    }

    /**
     * Logs the failure with the entry's earlier failure statistics, records it, then removes the
     * entry from the current run so the pass does not retry it.
     */
    internal suspend fun insertUploadFailure(
        database: Database,
        entry: UploadQueueEntry,
        uploadFailureCode: UploadFailureCode,
        message: String?,
    ) {
        val uploadFailureStat =
            database.execute(
                UploadQueueEntryGetFailureStats(
                    entry.deviceMedia.mediaStoreId,
                ),
            )

        log.warning(
            "Inserting upload error. " +
                "media_store_id=${entry.deviceMedia.mediaStoreId} " +
                "data=${entry.deviceMedia.data} " +
                "size=${entry.sizeBytes!!} " +
                "md5sum=${entry.md5sum} " +
                "code=$uploadFailureCode " +
                "message=$message " +
                "previous_attempts=${uploadFailureStat.attempts} " +
                "last_failure_date=${uploadFailureStat.lastFailureDate} " +
                "last_failure_message=${uploadFailureStat.lastFailureMessage} " +
                "added_to_queue_date=${entry.dateCreated}",
        )

        // A constraint violation while recording is only logged; the entry is still removed from
        // the run below.
        try {
            database.execute(
                UploadQueueEntryAddFailure(
                    entry.deviceMedia.mediaStoreId,
                    uploadFailureCode,
                    message ?: "unknown",
                ),
            )
        } catch (e: SQLiteConstraintException) {
            log.info("Failed to insert upload failure: $message")
        }

        database.execute(UploadRunDeleteEntry(entry.deviceMedia.mediaStoreId))
    }

    /**
     * Uploads one queue entry. It resolves metadata and a remote filename, sends the file, then
     * shares the remote media with each pending collection and marks the device media as uploaded.
     * Known server errors become UploadResult values; other errors are logged and rethrown.
     */
    internal suspend fun uploadEntry(
        database: Database,
        uploadService: UploadService,
        contentProvider: ContentProvider,
        entry: UploadQueueEntry,
        rateCalculator: RateCalculator,
        collectionRepository: CollectionRepository,
    ): UploadResult {
        // A zero-byte entry is rejected before any metadata lookup or network call.
        if (entry.sizeBytes == 0L) {
            return UploadResult.MediaCorrupt("0b size")
        }

        // Published before any work so observers see which file is being handled, even if it ends
        // early.
        mutableMediaUploadStatus.value =
            MediaUploadStatus(
                entry.deviceMedia.mediaStoreId,
                entry.deviceMedia.data,
                entry.sizeBytes,
                0,
            )

        val md5sum = entry.md5sum

        val mediaStoreId = entry.deviceMedia.mediaStoreId

        val mediaInfo =
            when (
                val mediaInfoResult =
                    getMediaInfo(database, uploadService, contentProvider, entry)
            ) {
                is MediaInfoResult.Ok -> mediaInfoResult.mediaInfo
                is MediaInfoResult.Corrupt -> return UploadResult.MediaCorrupt(mediaInfoResult.message)
                is MediaInfoResult.AlreadyUploaded -> return UploadResult.AlreadyUploaded(
                    mediaInfoResult.mediaId,
                    mediaInfoResult.reference,
                )
                MediaInfoResult.NotFound -> return UploadResult.MediaNotFound
            }

        val media =
            try {
                val status =
                    if (entry.deviceMedia.mediaType == MediaType.VIDEO.raw) {
                        var startOffset = 0
                        var tusLocation = entry.location

                        // Without a stored location a new upload ticket is created and the
                        // transfer starts at offset 0.
                        if (tusLocation.isNullOrEmpty()) {
                            val collectionIdList =
                                database.getUploadToCollections(mediaStoreId)

                            tusLocation =
                                uploadService.createUploadTicket(
                                    entry.sizeBytes,
                                    mediaInfo.remoteDirectoryPath,
                                    mediaInfo.filename,
                                    mediaInfo.clientCTime,
                                    mediaInfo.md5sum,
                                    mediaInfo.mimeType.mimeType,
                                    collectionIdList.isNotEmpty(),
                                )
                        } else {
                            // With a stored location, the server is asked for the last received
                            // offset, retried through retryIO. A null offset or a 404 yields
                            // InvalidLocation, while other response errors are rethrown. For
                            // example, an offset of 5,000,000 resumes reading the file at that
                            // byte.
                            try {
                                val offsetRequestResult =
                                    retryIO { uploadService.lastOffset(tusLocation) }
                                log.info("Location exist, last offset:$offsetRequestResult")
                                offsetRequestResult?.toInt() ?: return UploadResult.InvalidLocation
                            } catch (e: ResponseException) {
                                if (e.response.status == HttpStatusCode.NotFound) {
                                    return UploadResult.InvalidLocation
                                } else {
                                    throw e
                                }
                            }.apply {
                                startOffset = this
                            }
                        }
                        // Throws IllegalArgumentException, which the outer catch logs and rethrows
                        // and uploadScope records as a COMMON failure.
                        require(!tusLocation.isNullOrEmpty()) {
                            "Location shouldn't be null or empty: $tusLocation"
                        }
                        // The location is stored before the transfer, so an interrupted transfer
                        // can resume from the server's offset on a later run.
                        database.execute(
                            SetDeviceMediaUploadLocation(
                                mediaStoreId,
                                tusLocation,
                            ),
                        )
                        log.info("Entry will be uploaded to this location: $tusLocation")

                        try {
                            // Both the rate calculator and lastUploaded are seeded with
                            // startOffset before any byte of the resumed transfer is read.
                            rateCalculator.addSilent(startOffset.toLong())
                            val lastUploaded = Ref.LongRef().apply { element = startOffset.toLong() }

                            val file = File(entry.deviceMedia.data)
                            // The size sent is the current on-disk length, not the cached
                            // sizeBytes.
                            val size = File(entry.deviceMedia.data).length()
                            // last() suspends until the transfer flow completes and returns its
                            // final status, which holds the remote media.
                            uploadService.tusUpload(
                                startOffset.toString(),
                                size,
                                tusLocation,
                                FileInputStream(file).toByteReadChannelWithArrayPool(offset = startOffset),
                            ).onEach {
                                recordMediaUploadedBytes(it, rateCalculator, lastUploaded)
                            }.last()
                        } catch (e: ResponseException) {
                            return handleUploadException(e, md5sum)
                        }
                    } else {
                        try {
                            val collectionIdList =
                                database.getUploadToCollections(mediaStoreId)
                            val lastUploaded = Ref.LongRef()

                            val file = File(entry.deviceMedia.data)
                            val size = File(entry.deviceMedia.data).length()
                            uploadService.upload(
                                size,
                                mediaInfo.remoteDirectoryPath,
                                mediaInfo.filename,
                                mediaInfo.clientCTime,
                                mediaInfo.md5sum,
                                collectionIdList.isNotEmpty(),
                                FileInputStream(file).toByteReadChannelWithArrayPool(),
                            ).onEach {
                                recordMediaUploadedBytesAgain(it, rateCalculator, lastUploaded)
                            }.last()
                        } catch (e: ResponseException) {
                            return handleUploadException(e, md5sum)
                        }
                    }
                status.remoteMedia
            } catch (e: Throwable) {
                log.err("Unexpected error on upload", e)
                throw e
            }

        // Read again after the transfer so that every collection still pending for this media gets
        // the uploaded item.
        val collectionIdList =
            database.getUploadToCollections(mediaStoreId)

        // Requires remoteMedia in the final status to be non-null; a null value throws here.
        collectionIdList.forEach { collectionId ->
            media!!.run {
                shareMediaAndRemoveFromDatabase(
                    collectionRepository,
                    database,
                    collectionId,
                    listOf(reference),
                    mediaStoreId,
                    collectionMedia = toCollectionMedia(collectionId, mediaStoreId.toString()),
                )
            }
        }

        // Marks the device media as uploaded with the remote id, which the freeable-space sum in
        // upload later counts.
        database.setDeviceMediaUploaded(mediaStoreId, media!!.id)

        log.info("Entry uploaded. media_id=${media.id}")
        return UploadResult.Ok
    }

    /**
     * Updates the placeholder if one is given, then shares the references with the collection. A
     * client error response deletes the placeholder with id "<mediaStoreId>_<collectionId>", e.g.
     * "42_c7", and logs the status; any other error is rethrown. The collection link is removed
     * from the database only when sharing succeeded or failed with a client error.
     */
    internal suspend fun shareMediaAndRemoveFromDatabase(
        collectionRepository: CollectionRepository,
        database: Database,
        collectionId: String,
        references: List<String>,
        mediaStoreId: Long,
        collectionMedia: CollectionMedia? = null,
    ) {
        runCatching {
            collectionMedia?.let {
                collectionRepository.updatePlaceHolderMedia(it)
            }

            collectionRepository.shareMedia(collectionId, references)
        }.onFailure { e ->
            when (e) {
                is ClientRequestException -> {
                    collectionRepository.deletePlaceHolderMedia(
                        MediaDeletion(
                            IdContainer("${mediaStoreId}_$collectionId"),
                            IdContainer(collectionId),
                        ),
                    )
                    log.warning("Unable to share media with error code ${e.response.status.value}")
                }

                else -> {
                    throw e
                }
            }
        }

        database.removeUploadToCollection(
            mediaStoreId,
            collectionId,
        )
    }

    /**
     * Maps a server error body to an UploadResult. Unknown codes and a duplicate with a different
     * checksum throw IllegalStateException carrying the error code, which uploadScope records as a
     * COMMON failure with that code as message.
     */
    private suspend fun handleUploadException(
        e: ResponseException,
        md5sum: String?,
    ): UploadResult {
        // The response body is parsed as ErrorResponse; its error_code selects the case.
        val errorCode = e.response.body<ErrorResponse>()
        return when (errorCode.error_code) {
            "invalid_file" -> {
                UploadResult.InvalidFile
            }

            "md5_sum_mismatch", "hash_sum_mismatch" -> {
                UploadResult.MD5SumMismatch
            }

            "duplicate_filename" -> {
                val errorCodeContainingDuplicateOf = e.response.body<ErrorResponse>()
                // A duplicate_filename error without duplicate_of throws IllegalStateException
                // with the error code as message.
                val duplicateOf =
                    checkNotNull(
                        errorCodeContainingDuplicateOf.duplicate_of,
                    ) {
                        errorCode.error_code
                    }
                // The duplicate counts as already uploaded only when its checksum equals the
                // entry's, ignoring case. Any other duplicate raises IllegalStateException through error().
                if (md5sum.equals(duplicateOf.md5sum, ignoreCase = true)) {
                    return UploadResult.AlreadyUploaded(
                        duplicateOf.id,
                        duplicateOf.reference,
                    )
                } else {
                    error(errorCode.error_code)
                }
            }

            else -> {
                error(errorCode.error_code)
            }
        }
    }

    /**
     * Builds the upload metadata from the content provider: a missing item gives NotFound, a
     * missing bucket, add date or MIME type gives Corrupt, and otherwise the result depends on
     * getFilename.
     */
    private suspend fun getMediaInfo(
        database: Database,
        uploadService: UploadService,
        contentProvider: ContentProvider,
        entry: UploadQueueEntry,
    ): MediaInfoResult {
        val mediaItemInfo = contentProvider.getInfo(entry.deviceMedia.mediaStoreId)
            ?: return MediaInfoResult.NotFound

        if (mediaItemInfo.bucketDisplayName == null) {
            return MediaInfoResult.Corrupt("bucketDisplayName is null")
        }

        if (mediaItemInfo.dateAdded == null) {
            return MediaInfoResult.Corrupt("dateAdded is null")
        }

        if (mediaItemInfo.mimeType == null) {
            return MediaInfoResult.Corrupt("mimeType is null")
        }

        // The file extension is tried first and the provider's MIME type second, e.g. a path
        // ending in ".mp4" is typed by its extension even if the provider says otherwise.
        val mimeType =
            MimeType.parseFileExtension(File(entry.deviceMedia.data).extension)
                ?: MimeType.parseMimeType(mediaItemInfo.mimeType)
                ?: return MediaInfoResult.Corrupt("cannot find mime type")

        val remoteDirectoryPath = ApiUtil.getUploadPath(mediaItemInfo.bucketDisplayName)

        val filename = File(entry.deviceMedia.data).name

        // Requires the checksum pass to have stored a sum; a null sum throws here.
        val md5sum = entry.md5sum!!

        val filenameResult =
            getFilename(
                database,
                uploadService,
                filename,
                remoteDirectoryPath,
                md5sum,
            )

        return when (filenameResult) {
            is GetFilenameResult.Ok -> {
                // dateAdded is treated as seconds and turned into milliseconds for Date, e.g.
                // 1,000 seconds becomes 1,000,000 ms.
                val clientCTimeInstant = mediaItemInfo.dateAdded.let { it * 1_000 }
                val clientCTime = DateUtils.formatRfc3339(Date(clientCTimeInstant))

                MediaInfoResult.Ok(
                    MediaInfo(
                        remoteDirectoryPath,
                        filenameResult.filename,
                        md5sum,
                        clientCTime,
                        mimeType,
                    ),
                )
            }

            is GetFilenameResult.AlreadyUploaded -> {
                MediaInfoResult.AlreadyUploaded(
                    filenameResult.mediaId,
                    filenameResult.reference,
                )
            }
        }
    }

    /**
     * Tries counted filenames with counter 0, 1, 2 and so on. A same-named local record or a
     * non-trashed remote copy whose sum matches, ignoring case, means AlreadyUploaded. A name with
     * no remote media is returned as free, and a name taken by other content moves on to the next
     * counter. The loop ends only on one of these two returns or an error.
     */
    private suspend fun getFilename(
        database: Database,
        uploadService: UploadService,
        filename: String,
        uploadDirectoryPath: String,
        md5sum: String,
    ): GetFilenameResult {
        var counter = 0

        while (true) {
            val countedFilename = ApiUtil.getCountedFilename(filename, counter)

            // Looks up the counted name in every directory id known locally for the upload path;
            // directories without such a name give null, filtered out below.
            val localDuplicates =
                database.queryDirectoryIds(uploadDirectoryPath).map {
                    database.queryRemoteMedia(
                        it,
                        countedFilename,
                    )
                }

            localDuplicates.filterNotNull().find { it.md5sum.equals(md5sum, ignoreCase = true) }
                ?.let {
                    return GetFilenameResult.AlreadyUploaded(
                        it.mediaId,
                        it.reference,
                    )
                }

            val remoteDuplicates =
                try {
                    // Cancellation is rethrown unchanged so it is not turned into an upload
                    // failure; any other error is wrapped with the message "failed to find media".
                    uploadService.findMedia(uploadDirectoryPath, countedFilename)
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Throwable) {
                    throw Exception("failed to find media", e)
                }

            if (remoteDuplicates.isEmpty()) {
                return GetFilenameResult.Ok(countedFilename)
            }

            // Trashed remote copies never count as already uploaded, even with a matching sum, so
            // the name is treated as taken.
            for (media in remoteDuplicates) {
                if (!media.trashed && media.md5sum.equals(md5sum, ignoreCase = true)) {
                    return GetFilenameResult.AlreadyUploaded(
                        media.id,
                        media.reference,
                    )
                }
            }

            counter++
        }
    }

    /**
     * Uploads the entries of the run in queue order while a ticker reports the progress once per
     * second. A failed entry is recorded and counted in skipped, and the run goes on.
     */
    private fun uploadScope(
        database: Database,
        uploadHelper: UploadHelper,
        uploadedSize: Ref.LongRef,
        bytesPerSecond: Ref.LongRef,
        listener: (Int, Int, Long, Long, Int, Long) -> Unit,
        current: Ref.IntRef,
        totalCount: Int,
        totalSize: Long,
        skipped: Ref.IntRef,
        uploadService: UploadService,
        contentProvider: ContentProvider,
        collectionRepository: CollectionRepository,
    ): suspend CoroutineScope.() -> Unit = {
        val rateCalculator = RateCalculator(60)
        val ticker = launch {
            // Runs as a child of the upload scope until it is cancelled after the last entry.
            tickUploadProgress(
                rateCalculator, uploadedSize, bytesPerSecond, listener, current, totalCount, totalSize, skipped,
            )
        }

        UploadRunEntries.forEach(
            database, dataStoreManager, isCellularUploadAllowed, uploadHelper, mediaManager, databaseContext,
        ) { entry ->
            val mediaStoreId = entry.deviceMedia.mediaStoreId
            val result =
                try {
                    // Cancellation passes through; any other error is recorded as a COMMON failure
                    // with the exception message and leaves a null result.
                    uploadEntry(database, uploadService, contentProvider, entry, rateCalculator, collectionRepository)
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Throwable) {
                    insertUploadFailure(database, entry, UploadFailureCode.COMMON, e.message)
                    null
                }
            log.info("Upload result. media_store_id=$mediaStoreId result=$result")

            when (result) {
                UploadResult.Ok -> {}
                is UploadResult.AlreadyUploaded -> {
                    // An existing remote copy is shared with each pending collection by its
                    // reference, without updating a placeholder, then the device media is marked
                    // as already uploaded with the remote id.
                    database.getUploadToCollections(mediaStoreId).forEach { collectionId ->
                        shareMediaAndRemoveFromDatabase(
                            collectionRepository, database, collectionId, listOf(result.reference), mediaStoreId,
                        )
                    }
                    database.setDeviceMediaAlreadyUploaded(mediaStoreId, result.mediaId)
                }
                // Media the provider no longer knows are removed from the database without a
                // failure record.
                UploadResult.MediaNotFound -> mediaManager.deleteMediaFromDatabase(mediaStoreId)
                is UploadResult.MediaCorrupt ->
                    insertUploadFailure(database, entry, UploadFailureCode.CORRUPT, result.message)
                UploadResult.InvalidFile -> {
                    // The media is block-listed before the failure is recorded, so it is treated
                    // as unsupported.
                    database.blockListInvalidMedia(mediaStoreId)
                    insertUploadFailure(database, entry, UploadFailureCode.NOT_SUPPORTED, "invalid file")
                }
                UploadResult.MD5SumMismatch -> {
                    // The sum is computed again by the next checksum stage.
                    database.execute(UploadQueueEntrySetMd5Sum(mediaStoreId, null))
                    insertUploadFailure(database, entry, UploadFailureCode.COMMON, "md5 sum mismatch")
                }
                UploadResult.InvalidLocation -> {
                    // The next run creates a new upload ticket.
                    database.execute(SetDeviceMediaUploadLocation(mediaStoreId, null))
                    insertUploadFailure(database, entry, UploadFailureCode.COMMON, "invalid location")
                }
                null -> {}
            }
            // For example, 5 entries with 3 Ok, 1 AlreadyUploaded and 1 MediaCorrupt give skipped
            // 1 and current 5, so Done reports 4 uploaded.
            if (result != UploadResult.Ok && result !is UploadResult.AlreadyUploaded) {
                skipped.element++
            }
            current.element++
        }

        ticker.cancelAndJoin()
        uploadedSize.element = rateCalculator.total
        uploadUpdateListener(listener, current, totalCount, uploadedSize, totalSize, skipped, bytesPerSecond)
    }

    /**
     * Computes and stores MD5 sums for run entries without one, in batches of 100 by media store
     * id, while a child job reports progress once per second until the pass ends.
     */
    private suspend fun CoroutineScope.md5SumLoop(
        database: Database,
        bytesPerSecond: Ref.LongRef,
        processedBytes: Ref.LongRef,
        listener: (
            processedFiles: Int,
            totalFiles: Int,
            processedBytes: Long,
            totalBytes: Long,
            bytesPerSecond: Long,
        ) -> Unit,
        processed: Ref.IntRef,
        totalWithoutMd5: Int,
        totalWithoutMd5Bytes: Long,
        buffer: ByteArray,
    ) {
        val rateCalculator = RateCalculator(60)
        // Reports progress once per second until the checksum pass is finished.
        val job = launch {
            // Each tick moves the rate calculator on, then reports its average rate and its
            // running total of bytes read.
            while (isActive) {
                delay(1_000)
                rateCalculator.tick()
                bytesPerSecond.element = rateCalculator.avg().toLong()
                processedBytes.element = rateCalculator.total
                listener(
                    processed.element,
                    totalWithoutMd5,
                    processedBytes.element,
                    totalWithoutMd5Bytes,
                    bytesPerSecond.element,
                )
            }
        }

        var lastMediaStoreId: Long? = null

        // Entries are fetched in batches of 100, continuing after the last media store id seen.
        while (true) {
            val batch = database.execute(UploadRunEntriesWithoutMd5Sum(lastMediaStoreId, 100))

            if (batch.isEmpty()) {
                break
            }

            for (entry in batch) {
                log.info(
                    "Calculating MD5 sum. media_store_id=" + entry.deviceMedia.mediaStoreId +
                        " data=" + entry.deviceMedia.data
                )
                try {
                    // The stream factory lets ChecksumManager open the file itself; bytes read are
                    // fed to the rate calculator, and the complete sum is stored on the queue
                    // entry.
                    val md5sum =
                        ChecksumManager.md5(buffer, rateCalculator) {
                            FileInputStream(entry.deviceMedia.data)
                        }
                    database.execute(
                        UploadQueueEntrySetMd5Sum(
                            mediaStoreId = entry.deviceMedia.mediaStoreId,
                            md5sum = md5sum.complete,
                        )
                    )
                } catch (throwable: Throwable) {
                    log.warn("Failed to calculate md5 sum.", throwable)
                    insertUploadFailure(
                        database = database,
                        entry = entry,
                        uploadFailureCode =
                            if (File(entry.deviceMedia.data).exists()) {
                                UploadFailureCode.COMMON
                            } else {
                                UploadFailureCode.CORRUPT
                            },
                        message = "Failed to calculate MD5 sum.",
                    )
                    database.execute(UploadRunDeleteEntry(entry.deviceMedia.mediaStoreId))
                }
                // Counted for failed entries too, so the processed count reaches the total even
                // when files fail.
                processed.element++
            }

            lastMediaStoreId = batch.last().deviceMedia.mediaStoreId
        }

        job.cancelAndJoin()
    }

    /**
     * AUTO picks APPEND or REPLACE from isWorking; APPEND and REPLACE force the matching
     * WorkManager policy.
     */
    enum class EnqueueMode {
        AUTO,
        APPEND,
        REPLACE,
    }
}
