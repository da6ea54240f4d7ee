/*
 * Answers whether media_store_id has at least one row in upload_queue_run, by counting the
 * matching rows and comparing the count with zero.
 */
package com.norrorio.android.db.queries2

import com.norrorio.android.db.DB
import com.norrorio.android.db.Query

data class UploadRunEntryExists(
    val mediaStoreId: Long,
) : Query<Boolean> {
    override fun execute(db: DB): Query.Result<Boolean> = Query.Result(
        changes = emptyList(),
        result = db.queryLong(
            "SELECT COUNT(*) FROM upload_queue_run WHERE media_store_id = ?",
            mediaStoreId,
        ) > 0,
    )
}
