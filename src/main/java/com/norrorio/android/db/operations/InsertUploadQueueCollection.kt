/*
 * Links a queued media item to a collection by inserting one row into upload_queue_collections. A
 * constraint violation is logged and swallowed, and no changes are reported.
 */
package com.norrorio.android.db.operations

import android.database.sqlite.SQLiteConstraintException
import com.norrorio.android.db.Change
import com.norrorio.android.db.DB
import com.norrorio.android.logging.logger
import com.norrorio.android.warn

data class InsertUploadQueueCollection(
    val mediaStoreId: Long,
    val collectionId: String,
) : Operation() {
    companion object {
        private val log = logger()
    }

    override fun execute(db: DB): List<Change> {
        try {
            db.insert(
                "INSERT INTO upload_queue_collections VALUES(?,?)",
                mediaStoreId,
                collectionId,
            )
        } catch (ex: SQLiteConstraintException) {
            // The caller is not failed, and the table is left unchanged for this pair.
            log.warn("Failed to insert upload queue collection.", ex)
        }

        return emptyList()
    }
}
