/*
 * Sends one upload_queue row to the back by giving it a queue_position above the current maximum.
 */
package com.norrorio.android.db.queries2

import com.norrorio.android.db.DB
import com.norrorio.android.db.Query

data class UploadQueueEntryMoveToBackOfQueue(val mediaStoreId: Long) : Query<Unit> {
    override fun execute(db: DB): Query.Result<Unit> {
        // With positions 3 and 7 the row gets 8, even if it already held 7.
        db.update("UPDATE upload_queue SET queue_position = IFNULL((SELECT MAX(queue_position) FROM upload_queue), 0)+1 WHERE media_store_id = ?", mediaStoreId)
        return Query.Result(emptyList(), Unit)
    }
}
