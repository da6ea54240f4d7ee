/*
 * Counts upload_queue_run entries whose queue row still lacks an md5sum and sums their size_bytes,
 * joining both tables on media_store_id.
 */
package com.norrorio.android.db.queries2

import com.norrorio.android.db.DB
import com.norrorio.android.db.Query

object UploadRunCountEntriesWithoutMd5Sum : Query<UploadRunCountEntriesWithoutMd5Sum.Result> {
    data class Result(val count: Int, val totalSizeBytes: Long)
    override fun execute(db: DB): Query.Result<Result> {
        return Query.Result(
            emptyList(),
            db.query("SELECT COUNT(*), SUM(size_bytes) FROM upload_queue_run JOIN upload_queue USING(media_store_id) WHERE md5sum IS NULL").use {
                // An aggregate query without GROUP BY always yields one row, so moveToNext's
                // result goes unchecked.
                it.moveToNext()
                Result(it.getInt(0), it.getLong(1))
            }
        )
    }
}
