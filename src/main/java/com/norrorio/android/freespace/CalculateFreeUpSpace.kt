package com.norrorio.android.freespace

import android.os.Environment
import com.norrorio.android.db.Database
import com.norrorio.android.db.queries2.DeviceMediaGetUploaded
import com.norrorio.android.providers.ContentProvider
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

/**
 * Matched exactly against bucketDisplayName. Media in these buckets is not counted as freeable.
 */
val calculateFreeUpSpaceExcludedBucketNames = arrayOf("WhatsApp Images", "WhatsApp Video")

/**
 * Return [Long] amount of space that can be freed by removing from device
 * media that is uploaded to storage, and excluding media included in [calculateFreeUpSpaceExcludedBucketNames].
 * Return null unless total freeable space is at least [freeableMin] and
 * total usable space is less than [usableMin].
 */
suspend fun calculateFreeUpSpace(
    database: Database,
    contentProvider: ContentProvider,
    freeableMin: Long = 500_000_000L,
    usableMin: Long = 1_000_000_000L,
): Long? {
    return coroutineScope {
        val freeableAsync = async {
            var total = 0L
            var offset = 0L
            // Page through uploaded media ordered by media store id
            while (true) {
                // Paging is keyed on mediaStoreId, not on a row count, so each page starts after
                // the last id seen. The loop ends on the first empty page.
                val mediaList = database.execute(DeviceMediaGetUploaded(offset))
                if (mediaList.isEmpty()) break

                mediaList.forEach { media ->
                    val info = contentProvider.getInfo(media.mediaStoreId)
                    // When getInfo returns null, null is not in the list, so the media is counted.
                    if (info?.bucketDisplayName !in calculateFreeUpSpaceExcludedBucketNames) {
                        // A missing file has length 0 and adds nothing.
                        total += File(media.data).length()
                    }
                }
                offset = (mediaList.last().mediaStoreId) + 1
            }
            total
        }
        // Runs concurrently on Default while paging continues in the caller's context.
        val usableAsync = async(coroutineContext + Dispatchers.Default) {
            val directory = Environment.getExternalStorageDirectory()
            directory.usableSpace
        }

        val freeableSpace = freeableAsync.await()
        val usableSpace = usableAsync.await()

        // Both thresholds must hold. For example, 600 MB freeable with 800 MB usable returns
        // 600_000_000, but with 1.2 GB usable it returns null.
        if (freeableSpace >= freeableMin && usableSpace < usableMin) freeableSpace else null
    }
}
