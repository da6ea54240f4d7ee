/*
 * Stores an upload location string, or null, on the upload_queue row for one MediaStore id and
 * reports no changes.
 */
package com.norrorio.android.db.operations

import com.norrorio.android.db.DB
import com.norrorio.android.db.Query

data class SetDeviceMediaUploadLocation(val mediaStoreId: Long, val location: String?) : Query<Unit> {
    override fun execute(db: DB): Query.Result<Unit> {
        db.update("UPDATE upload_queue SET location = ? WHERE media_store_id = ?", location, mediaStoreId)
        return Query.Result(emptyList(), Unit)
    }
}
