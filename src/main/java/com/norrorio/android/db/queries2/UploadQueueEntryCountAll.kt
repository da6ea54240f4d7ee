/*
 * Counts every row in upload_queue, without changing anything.
 */
package com.norrorio.android.db.queries2

import com.norrorio.android.db.DB
import com.norrorio.android.db.Query

object UploadQueueEntryCountAll : Query<Int> {
    override fun execute(db: DB): Query.Result<Int> = Query.Result(
        changes = emptyList(),
        result = db.queryLong("SELECT COUNT(*) FROM upload_queue").toInt(),
    )
}
