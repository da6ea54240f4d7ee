package com.norrorio.android.upload

import com.norrorio.android.db.Database
import com.norrorio.android.db.UploadFailureCode
import com.norrorio.android.db.queries2.UploadQueueEntrySetMd5Sum
import com.norrorio.android.db.queries2.UploadRunDeleteEntry
import com.norrorio.android.db.queries2.UploadRunEntriesWithoutMd5Sum
import com.norrorio.android.util.ChecksumManager
import com.norrorio.android.util.RateCalculator
import com.norrorio.android.warn
import java.io.File
import java.io.FileInputStream
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class Uploader {
  private val log = logger()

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
      while (isActive) {
        delay(1_000)
        rateCalculator.tick()
        bytesPerSecond.element = rateCalculator.avg().toLong()
        // Byte progress comes from the totals ChecksumManager feeds into rateCalculator while
        // reading.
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
          val md5sum =
            ChecksumManager.md5(buffer, rateCalculator) {
              FileInputStream(entry.deviceMedia.data)
            }
          database.execute(
            UploadQueueEntrySetMd5Sum(
              mediaStoreId = entry.deviceMedia.mediaStoreId,
              md5Sum = md5sum.complete,
            )
          )
        } catch (throwable: Throwable) {
          log.warn("Failed to calculate md5 sum.", throwable)
          insertUploadFailure(
            database = database,
            entry = entry,
            code =
              if (File(entry.deviceMedia.data).exists()) {
                UploadFailureCode.COMMON
              } else {
                UploadFailureCode.CORRUPT
              },
            message = "Failed to calculate MD5 sum.",
          )
          // A failed entry leaves the run, so it is not retried in this pass.
          database.execute(UploadRunDeleteEntry(entry.deviceMedia.mediaStoreId))
        }
        // Counted on failure too, so processed can reach totalWithoutMd5.
        processed.element++
      }

      // The next batch starts after this batch's last entry, whether or not its checksum
      // succeeded.
      lastMediaStoreId = batch.last().deviceMedia.mediaStoreId
    }

    // Stops the progress reporter and waits for it, so the listener is never called after this
    // function returns.
    job.cancelAndJoin()
  }
}
