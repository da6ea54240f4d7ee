/*
 * Lists upload-queue entries in the current run whose size_bytes is still NULL, joined with their
 * device_media row and ordered by media_store_id. execute reads one page of at most limit rows,
 * starting after greaterThanMediaStoreId when it is set. The companion forEach feeds each page's
 * last id back in as the next start, so callers visit every matching entry in pages of 100 without
 * offsets.
 */
package com.norrorio.android.db.queries2

import com.norrorio.android.db.DB
import com.norrorio.android.db.Database
import com.norrorio.android.db.Query
import com.norrorio.android.db.UploadQueueEntry
import com.norrorio.shared.network.model.DeviceMedia

data class UploadRunEntriesWithoutSize(
    val greaterThanMediaStoreId: Long?,
    val limit: Int,
) : Query<List<UploadQueueEntry>> {
    override fun execute(db: DB): Query.Result<List<UploadQueueEntry>> {
        val queryResult = mutableListOf<UploadQueueEntry>()
        // With no bound the scan starts at the lowest id. With a bound, the strict > keeps the
        // previous page's last row out of this page.
        if (greaterThanMediaStoreId == null) {
            db.query(
                // language=SQL
                "SELECT * FROM upload_queue_run JOIN upload_queue USING(media_store_id) " +
                        "JOIN device_media USING(media_store_id) " +
                        "WHERE size_bytes IS NULL " +
                        "ORDER BY media_store_id LIMIT ?",
                limit,
            )
        } else {
            db.query(
                // language=SQL
                "SELECT * FROM upload_queue_run JOIN upload_queue USING(media_store_id) " +
                        "JOIN device_media USING(media_store_id) " +
                        "WHERE size_bytes IS NULL AND media_store_id > ? " +
                        "ORDER BY media_store_id LIMIT ?",
                greaterThanMediaStoreId,
                limit,
            )
        }.use { cursor ->
            while (cursor.moveToNext()) {
                // Most fields are read by column position, assuming media_store_id at 0,
                // upload_queue's other columns at 1–8 and device_media's at 9–12. location is
                // instead found by its column name. isAutoShared is true for any stored value
                // above zero.
                queryResult.add(
                    UploadQueueEntry(
                        deviceMedia = DeviceMedia(
                            mediaStoreId = cursor.getLong(0),
                            mediaType = cursor.getInt(9),
                            data = cursor.getString(10),
                            guessedDateTaken = cursor.getLong(11),
                            uploadedMediaId = cursor.getStringOrNull(12),
                        ),
                        dateCreated = cursor.getString(1),
                        queuePosition = cursor.getInt(2),
                        md5sum = cursor.getStringOrNull(3),
                        sizeBytes = cursor.getLongOrNull(4),
                        uploadId = cursor.getStringOrNull(5),
                        uploadIdExpiresDate = cursor.getStringOrNull(6),
                        isAutoShared = cursor.getInt(7) > 0,
                        location = cursor.getStringOrNull(cursor.getColumnNames().indexOf("location")),
                    )
                )
            }
        }
        // The query only reads, so no changes are reported.
        return Query.Result(emptyList(), queryResult)
    }

    companion object {
        suspend fun forEach(
            database: Database,
            block: (UploadQueueEntry) -> Unit,
        ) {
            // Example: if the first page ends at id 90, the next query asks for ids above 90. An
            // empty page ends the loop, even after a page shorter than 100.
            var lastQueriedMediaStoreId: Long? = null
            while (true) {
                val result = database.execute(UploadRunEntriesWithoutSize(lastQueriedMediaStoreId, 100))
                if (result.isEmpty()) break
                result.forEach(block)
                lastQueriedMediaStoreId = result.last().deviceMedia.mediaStoreId
            }
        }
    }
}
