/*
 * Overwrites the stored path of one device_media row and always reports a DeviceMediaPathUpdated,
 * even when no row matches the id.
 */
package com.norrorio.android.db.operations

import com.norrorio.android.db.Change
import com.norrorio.android.db.DB
import com.norrorio.android.db.DeviceMediaPathUpdated

data class UpdateDeviceMedia(val id: Long, val path: String) : Operation() {
    override fun execute(db: DB): List<Change> {
        db.update("UPDATE device_media SET data = ? WHERE media_store_id = ?", path, id)
        return listOf(DeviceMediaPathUpdated(id, path))
    }
}
