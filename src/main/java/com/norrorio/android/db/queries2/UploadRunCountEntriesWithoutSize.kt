/*
 * Counts upload_queue_run entries whose upload_queue row has no size_bytes yet; the inner join
 * skips run entries without a queue row.
 */
package com.norrorio.android.db.queries2

import com.norrorio.android.db.DB
import com.norrorio.android.db.Query

object UploadRunCountEntriesWithoutSize : Query<Int> {
    override fun execute(db: DB): Query.Result<Int> =
        Query.Result(
            emptyList(),
            db.queryLong("SELECT COUNT(*) FROM upload_queue_run JOIN upload_queue USING(media_store_id) WHERE size_bytes IS NULL").toInt()
        )
}
