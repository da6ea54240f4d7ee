/*
 * Counts device_media rows that have no uploaded_media_id and no upload_queue row; the LEFT JOIN
 * leaves queue columns NULL exactly for media that are not queued.
 */
package com.norrorio.android.db.queries2

import com.norrorio.android.db.DB
import com.norrorio.android.db.Query

object CountBrokenUploads : Query<Int> {
    override fun execute(db: DB): Query.Result<Int> = Query.Result(
        changes = emptyList(),
        result = db.queryLong(
            "SELECT COUNT(*) FROM device_media" +
                " LEFT JOIN upload_queue USING(media_store_id)" +
                " WHERE device_media.uploaded_media_id IS NULL" +
                " AND upload_queue.media_store_id IS NULL",
        ).toInt(),
    )
}
