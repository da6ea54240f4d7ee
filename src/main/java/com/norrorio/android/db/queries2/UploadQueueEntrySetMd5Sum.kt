/*
 * Stores or clears the md5sum of one upload_queue row, running the single update inside a
 * non-exclusive transaction.
 */
package com.norrorio.android.db.queries2

import com.norrorio.android.db.DB
import com.norrorio.android.db.Query

data class UploadQueueEntrySetMd5Sum(val mediaStoreId: Long, val md5sum: String?): Query<Unit> {
    override fun execute(db: DB): Query.Result<Unit> {
        db.beginTransactionNonExclusive()
        try {
            db.update("UPDATE upload_queue SET md5sum=? WHERE media_store_id=?", md5sum, mediaStoreId)
            db.setTransactionSuccessful()
        } finally {
            // endTransaction runs in finally, so the transaction is closed even when the update
            // throws.
            db.endTransaction()
        }
        return Query.Result(emptyList(), Unit)
    }
}
