/*
 * Finishes the upload of one device media item in a single non-exclusive transaction, first
 * removing its upload_queue and upload_graveyard rows. If remote_timeline already holds the remote
 * media id, the device-only timeline row is dropped, the remote-derived timeline row takes the
 * MediaStore id, and device_media records the uploaded id. If the id is only in
 * remote_timeline_duplicates, the same happens except the relinking. Otherwise the pair is parked
 * in upload_pending_completions with the current time, and no changes are reported.
 */
package com.norrorio.android.db.operations

import com.norrorio.android.db.Change
import com.norrorio.android.db.DB
import com.norrorio.android.db.DeviceTimelineEntryDeleted
import com.norrorio.android.db.deleteExpectedOrThrow

data class SetDeviceMediaUploaded(val mediaStoreId: Long, val remoteMediaId: String) : Operation() {
    override fun execute(db: DB): List<Change> {
        db.beginTransactionNonExclusive()
        try {
            db.delete("DELETE FROM upload_queue WHERE media_store_id = ?", mediaStoreId)
            db.delete("DELETE FROM upload_graveyard WHERE media_store_id = ?", mediaStoreId)
            val timelineCount = db.queryLong("SELECT count(*) FROM remote_timeline WHERE media_id = ?", remoteMediaId)
            if (timelineCount > 0) {
                val changes = mutableListOf<Change>()
                removeFromDeviceTimeline(db, changes)
                // This runs after removeFromDeviceTimeline because relinking first would give the
                // remote-derived row the same MediaStore id, and the delete there would match it
                // too.
                setMediaStoreIdToExistingTimelineEntry(db)
                updateDeviceMedia(db)
                db.setTransactionSuccessful()
                return changes
            } else if (db.queryLong("SELECT count(*) FROM remote_timeline_duplicates WHERE media_id = ?", remoteMediaId) > 0) {
                val changes = mutableListOf<Change>()
                removeFromDeviceTimeline(db, changes)
                updateDeviceMedia(db)
                db.setTransactionSuccessful()
                return changes
            } else {
                db.insert(
                    "INSERT INTO upload_pending_completions VALUES (?,?,datetime('now'))",
                    mediaStoreId, remoteMediaId
                )
                db.setTransactionSuccessful()
                return emptyList()
            }
        } finally {
            // If an exception escapes before setTransactionSuccessful, ending here rolls back
            // every step above.
            db.endTransaction()
        }
    }

    /**
     * Update the device timeline entry to use the mediastore_id.
     * This mediastore_id set may have been null as this entry was created from the remote timeline.
     */
    private fun setMediaStoreIdToExistingTimelineEntry(db: DB) {
        db.update("UPDATE device_timeline SET media_store_id = ? WHERE remote_media_id = ?", mediaStoreId, remoteMediaId)
    }

    private fun removeFromDeviceTimeline(db: DB, changes: MutableList<Change>) {
        // With no device timeline row for this id, it returns without reporting anything. The
        // position is read before the delete because the row is gone afterwards.
        val deviceTimelineEntry = getDeviceTimelineEntry(db, mediaStoreId) ?: return
        val timelinePos = getDeviceTimelinePosition(db, deviceTimelineEntry.dateTaken, deviceTimelineEntry.dateTakenRand)
        db.deleteExpectedOrThrow(1, "DELETE FROM device_timeline WHERE media_store_id = ?", mediaStoreId)
        changes.add(DeviceTimelineEntryDeleted(timelinePos))
    }

    private fun updateDeviceMedia(db: DB): Boolean {
        val count = db.update("UPDATE device_media SET uploaded_media_id = ? WHERE media_store_id = ?", remoteMediaId, mediaStoreId)
        return count == 1L
    }
}
