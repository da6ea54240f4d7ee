package com.norrorio.android.db.queries2

import com.norrorio.android.db.DB
import com.norrorio.android.db.Database
import com.norrorio.android.db.Query
import com.norrorio.android.db.UploadQueueEntry
import com.norrorio.android.db.preference.DataStoreManager
import com.norrorio.android.logging.logger
import com.norrorio.android.mediastore.MediaManager
import com.norrorio.android.upload.isUploadNotAllowed
import com.norrorio.shared.network.model.DeviceMedia
import com.norrorio.shared.upload.UploadHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

data class UploadRunEntries(
    val greaterThanQueuePosition: Int?,
    val limit: Int,
    val database: Database,
    val mediaManager: MediaManager,
    private val databaseContext: CoroutineContext
) : Query<List<UploadQueueEntry>> {
    companion object {
        suspend inline fun forEach(
            database: Database,
            dataStoreManager: DataStoreManager,
            isCellularUploadTurnedOn : Boolean,
            uploadHelper: UploadHelper,
            mediaManager: MediaManager,
            databaseContext: CoroutineContext,
            block: (UploadQueueEntry) -> Unit
        ) {
            var greaterThanQueuePosition : Int? = null
            while (true) {
                val list = database.execute(
                    UploadRunEntries(
                        greaterThanQueuePosition,
                        100,
                        database,
                        mediaManager,
                        databaseContext
                    )
                )
                log.info("Upload: base entries = ${list.size} isCellularUploadTurnedOn = ${isCellularUploadTurnedOn}")
                if (list.isEmpty()) {
                    break
                } else {
                    uploadHelper.isUploadNotAllowed(database, dataStoreManager)?.let {
                        log.info("Will abort batch because: ${it}")
                        return
                    }
                }

                list.forEach {
                    block(it)
                }

                greaterThanQueuePosition = list.last().queuePosition
            }
        }
        val log = logger()
    }

    override fun execute(db: DB): Query.Result<List<UploadQueueEntry>> {
        val list = mutableListOf<UploadQueueEntry>()
        (greaterThanQueuePosition?.let {
            db.query(
                "SELECT * FROM upload_queue_run" +
                        " JOIN upload_queue USING(media_store_id)" +
                        " JOIN device_media USING(media_store_id)" +
                        " WHERE queue_position > ? ORDER BY queue_position LIMIT ?",
                it,
                limit
            )
        } ?: db.query(
            "SELECT * FROM upload_queue_run" +
                    " JOIN upload_queue USING(media_store_id)" +
                    " JOIN device_media USING(media_store_id)" +
                    " ORDER BY queue_position LIMIT ?",
            limit
        )).use { cursor ->
            while (cursor.moveToNext()) {
                val mediaStoreId = cursor.getLong(0)
                if (mediaManager.isMediaNotAvailableOrTrashed(mediaStoreId) == true) {
                    // Media is gone from the device: drop it from the run asynchronously
                    CoroutineScope(databaseContext).launch {
                        database.execute(UploadRunDeleteEntry(mediaStoreId))
                    }
                    continue
                }
                list += UploadQueueEntry(
                    DeviceMedia(
                        mediaStoreId,
                        cursor.getInt(9),
                        cursor.getString(10),
                        cursor.getLong(11),
                        cursor.getStringOrNull(12)
                    ),
                    cursor.getString(1),
                    cursor.getInt(2),
                    cursor.getStringOrNull(3),
                    cursor.getLongOrNull(4),
                    cursor.getStringOrNull(5),
                    cursor.getStringOrNull(6),
                    cursor.getInt(7) > 0,
                    cursor.getStringOrNull(8)
                )
            }
        }
        return Query.Result(emptyList(), list)
    }
}
