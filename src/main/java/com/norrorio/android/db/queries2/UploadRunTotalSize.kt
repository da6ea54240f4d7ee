/*
 * Sums size_bytes over upload_queue rows joined to the current run. SQL SUM skips rows whose size
 * is NULL.
 */
package com.norrorio.android.db.queries2

import com.norrorio.android.db.DB
import com.norrorio.android.db.Query

object UploadRunTotalSize : Query<Long> {
    override fun execute(db: DB): Query.Result<Long> = Query.Result(
        changes = emptyList(),
        result = db.queryLong(
            "SELECT SUM(size_bytes) FROM upload_queue_run JOIN upload_queue USING(media_store_id)",
        ),
    )
}
