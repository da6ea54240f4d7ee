/*
 * Removes the link between one media item and one collection. If no such pair exists, nothing is
 * deleted, and no changes are reported.
 */
package com.norrorio.android.db.operations

import com.norrorio.android.db.Change
import com.norrorio.android.db.DB

data class RemoveUploadQueueCollection(val mediaStoreId: Long, val collectionId: String) : Operation() {
    override fun execute(db: DB): List<Change> {
        db.execSQL(
            "DELETE FROM upload_queue_collections WHERE media_store_id = ? AND collection_id = ?",
            mediaStoreId,
            collectionId,
        )
        return emptyList()
    }
}
