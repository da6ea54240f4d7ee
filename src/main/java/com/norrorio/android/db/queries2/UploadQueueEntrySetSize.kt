/*
 * Stores the byte size of the upload_queue row with the given media_store_id, the column
 * UploadRunCountEntriesWithoutSize checks for NULL.
 */
package com.norrorio.android.db.queries2

import com.norrorio.android.db.DB
import com.norrorio.android.db.Query

data class UploadQueueEntrySetSize(val mediaStoreId: Long, val sizeBytes: Long?): Query<Unit> {
    override fun execute(db: DB): Query.Result<Unit> {
        db.update("UPDATE upload_queue SET size_bytes=? WHERE media_store_id=?", sizeBytes, mediaStoreId)
        return Query.Result(emptyList(), Unit)
    }
}
