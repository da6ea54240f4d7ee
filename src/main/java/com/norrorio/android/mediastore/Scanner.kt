/*
 * Finds media through the content provider, stores new items in the database, removes deleted
 * ones, and then enqueues uploads. Progress is published as ScanningInfo through a StateFlow that
 * each step updates with copy(). A mutex held in the companion object makes scans run one at a
 * time across all Scanner instances. Each run scans new media twice (isFirst true, then false),
 * then deletions, and always tries the upload enqueue afterwards.
 */
package com.norrorio.android.mediastore

import com.norrorio.android.err
import com.norrorio.android.db.Database
import com.norrorio.android.providers.ContentProvider
import com.norrorio.android.upload.Uploader
import com.norrorio.shared.SharedContainer
import java.util.logging.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class Scanner(
    private val database: Database,
    private val contentProvider: ContentProvider,
    private val shared: SharedContainer,
    private val uploader: Uploader,
    private val mediaManager: MediaManager
) {
    private val _scanningInfo: MutableStateFlow<ScanningInfo> = MutableStateFlow(ScanningInfo())
    val scanningInfo: StateFlow<ScanningInfo> = _scanningInfo

    private val scope = CoroutineScope(Dispatchers.IO)

    companion object {
        // Shared by every instance, so concurrent doScan calls wait for each other rather than
        // overlapping.
        private val mutex = Mutex()
        private val log = Logger.getLogger("scanner")
    }

    /**
     * The two launches are independent, so ScanWorker.enqueue does not wait for doScan to finish.
     */
    fun scan() {
        scope.launch {
            doScan()
        }

        scope.launch {
            ScanWorker.enqueue()
        }
    }

    suspend fun doScan() {
        log.info("Locking mutex.")
        mutex.withLock {
            try {
                log.info("Scanning.")
                _scanningInfo.value = ScanningInfo()
                scanForNewMedias(true)
                scanForNewMedias(false)

                scanForDeletedMedias()

                // isDone is only set when all three scan steps finish without throwing.
                _scanningInfo.value = _scanningInfo.value.copy(isDone = true)
                log.info("Scanning completed.")
            } catch (e: ContentProvider.PermissionDenied) {
                log.warning("Permissions denied.")
            } catch (e: Exception) {
                err(log, "Failed at scanning", e)
            }

            // The upload enqueue runs even after a caught scan failure, and it stays inside the
            // lock.
            log.info("Enqueuing UploadWorker.")
            try {
                uploader.enqueue(database, shared.uploadHelper)
            } catch (e: Throwable) {
                err(log, "Failed at enqueuing UploadWorker", e)
            }
            log.info("Unlocking mutex.")
        }
    }

    private suspend fun scanForDeletedMedias() {
        val deletedMedias = contentProvider.scanForDeletedMedias()
        log.info("Scan deleted medias size: ${deletedMedias.size}")
        deletedMedias.forEach { media -> mediaManager.deleteMediaFromDatabase(media.mediaStoreId) }
    }

    private suspend fun scanForNewMedias(isFirst: Boolean) {
        // Each pass resets progress, so counters from the first pass are lost when the second
        // begins.
        _scanningInfo.value = ScanningInfo()

        // Progress callbacks: index scanned so far, then total number of medias found
        val medias = contentProvider.scanForNewMedia(
            { _scanningInfo.value = _scanningInfo.value.copy(lastScannedIndexInContentProvider = it) },
            { _scanningInfo.value = _scanningInfo.value.copy(sizeOfAllMedias = it) },
            isFirst
        )

        _scanningInfo.value = _scanningInfo.value.copy(sizeOfMediasAfterIgnoring = medias.size)
        log.info("Complete Scan new medias size: ${medias.size}")

        // An empty result leaves the upload status and the last scanned id unchanged.
        if (medias.isEmpty()) return
        uploader.setUploadStatus(Uploader.UploadStatus.UPLOAD_SCANNING)

        database.insertAllDeviceMedias(medias) { _scanningInfo.value = _scanningInfo.value.copy(lastScannedIndexInScanner = it) }

        // The id is stored only after the insert returns, so a failed insert does not advance it.
        contentProvider.setLastScannedMediaStoreId(medias.last().mediaStoreId)
    }

    /**
     * A value of -1 means that figure has not been reported yet in this pass.
     */
    data class ScanningInfo(
        val lastScannedIndexInContentProvider: Int = -1,
        val lastScannedIndexInScanner: Int = -1,
        val sizeOfAllMedias: Int = -1,
        val sizeOfMediasAfterIgnoring: Int = -1,
        val isDone: Boolean = false
    )
}
