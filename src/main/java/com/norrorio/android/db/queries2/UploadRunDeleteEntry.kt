/*
 * Removes one media_store_id from upload_queue_run; its upload_queue row stays, and an unknown id
 * deletes nothing.
 */
package com.norrorio.android.db.queries2

import com.norrorio.android.db.DB
import com.norrorio.android.db.Query

data class UploadRunDeleteEntry(val mediaStoreId: Long) : Query<Unit> {
    override fun execute(db: DB): Query.Result<Unit> {
        db.delete("DELETE FROM upload_queue_run WHERE media_store_id = ?", mediaStoreId)
        return Query.Result(emptyList(), Unit)
    }
}
