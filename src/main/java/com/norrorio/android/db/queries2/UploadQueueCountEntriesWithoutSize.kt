/*
 * Counts queued uploads whose size_bytes has not been set, and reports no changes.
 */
package com.norrorio.android.db.queries2

import com.norrorio.android.db.DB
import com.norrorio.android.db.Query

object UploadQueueCountEntriesWithoutSize : Query<Int> {
    override fun execute(db: DB): Query.Result<Int> = Query.Result(
        changes = emptyList(),
        result = db.queryLong("SELECT COUNT(*) FROM upload_queue WHERE size_bytes IS NULL").toInt(),
    )
}
