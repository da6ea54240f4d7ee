/*
 * Counts every row in upload_queue_run, reading the COUNT as a Long and narrowing it to Int.
 */
package com.norrorio.android.db.queries2

import com.norrorio.android.db.DB
import com.norrorio.android.db.Query

object UploadRunCountEntries : Query<Int> {
    override fun execute(db: DB): Query.Result<Int> =
        Query.Result(
            emptyList(),
            db.queryLong("SELECT COUNT(*) FROM upload_queue_run").toInt()
        )
}
