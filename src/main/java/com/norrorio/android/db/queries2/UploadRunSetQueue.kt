/*
 * Rebuilds upload_queue_run from upload_queue in one transaction, first deleting the old run and
 * then inserting the selected ids. If any step throws, endTransaction runs without
 * setTransactionSuccessful, so the delete is undone too. Rows are narrowed to
 * upload_queue_collections when that table has rows. GROUP BY leaves one run row per
 * media_store_id.
 */
package com.norrorio.android.db.queries2

import com.norrorio.android.db.DB
import com.norrorio.android.db.Query

data class UploadRunSetQueue(
    val requireSize: Boolean = false,
    val requireMd5: Boolean = false,
) : Query<Unit> {
    override fun execute(db: DB): Query.Result<Unit> {
        db.beginTransactionNonExclusive()
        try {
            db.execSQL("DELETE FROM upload_queue_run")

            // Restrict to entries in upload_queue_collections when that table is not empty.
            val usingCollections = db.queryLong("SELECT COUNT(*) FROM upload_queue_collections") > 0
            // language=SQL
            db.execSQL(buildString {
                append("INSERT INTO upload_queue_run SELECT media_store_id FROM upload_queue")
                if (usingCollections) {
                    append(" INNER JOIN upload_queue_collections USING (media_store_id)")
                }
                when {
                    // Example: requireSize alone produces "WHERE size_bytes IS NOT NULL", and
                    // neither flag adds no WHERE clause.
                    requireSize && requireMd5 -> append(" WHERE md5sum IS NOT NULL AND size_bytes IS NOT NULL")
                    requireSize -> append(" WHERE size_bytes IS NOT NULL")
                    requireMd5 -> append(" WHERE md5sum IS NOT NULL")
                }
                append(" GROUP BY media_store_id")
            })
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
        return Query.Result(emptyList(), Unit)
    }
}
