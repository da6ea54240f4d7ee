/*
 * Records why a media item failed to upload by adding a row to upload_failures, all in one
 * transaction. For failure codes that will not go away on retry, the same transaction also removes
 * the item from upload_queue. No changes are returned for observers.
 */
package com.norrorio.android.db.operations

import com.norrorio.android.db.Change
import com.norrorio.android.db.DB
import com.norrorio.android.db.UploadFailureCode
import java.util.Date

data class InsertUploadFailure(
    val mediaStoreId: Long,
    val code: UploadFailureCode,
    val message: String,
    val now: Date = Date(),
) : Operation() {
    override fun execute(db: DB): List<Change> {
        db.beginTransactionNonExclusive()

        try {
            // The millisecond timestamp is divided down to whole Unix seconds, for example 1500 ms
            // becomes 1, and SQLite turns it into a local-time datetime string.
            db.insert(
                "INSERT INTO upload_failures VALUES(?,datetime(?,'unixepoch','localtime'),?,?)",
                mediaStoreId,
                now.time / 1000,
                code,
                message,
            )

            if (shouldBeDeletedFromQueue()) {
                db.delete("DELETE FROM upload_queue WHERE media_store_id = ?", mediaStoreId)
            }

            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }

        // No external changes to notify on
        return emptyList()
    }

    /**
     * CORRUPT and NOT_SUPPORTED leave the queue; COMMON and BACKOFF keep the item queued for
     * another attempt.
     */
    private fun shouldBeDeletedFromQueue(): Boolean =
        when (code) {
            UploadFailureCode.COMMON -> false
            UploadFailureCode.BACKOFF -> false
            UploadFailureCode.CORRUPT -> true
            UploadFailureCode.NOT_SUPPORTED -> true
        }
}
