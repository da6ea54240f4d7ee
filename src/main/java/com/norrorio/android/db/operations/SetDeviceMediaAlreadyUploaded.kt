/*
 * Marks a device media item as already uploaded under a given remote id, in one transaction, and
 * returns the timeline changes. It first drops the item from upload_queue and upload_graveyard,
 * then sets uploaded_media_id in device_media. device_timeline is touched only when exactly one
 * device_media row changed. When inSyncWithRemoteAPI holds, the local entry is removed or unlinked
 * and the remote entry takes the media store id. Otherwise only the existing entry's position is
 * reported as uploaded.
 */
package com.norrorio.android.db.operations

import com.norrorio.android.db.Change
import com.norrorio.android.db.DB
import com.norrorio.android.db.DeviceTimelineEntryDeleted
import com.norrorio.android.db.DeviceTimelineEntryLostDeviceMedia
import com.norrorio.android.db.DeviceTimelineEntryUploaded
import com.norrorio.android.db.deleteExpectedOrThrow
import com.norrorio.android.db.preference.DataStoreManager

data class SetDeviceMediaAlreadyUploaded(
    val mediaStoreId: Long,
    val remoteMediaId: String,
    val dataStoreManager: DataStoreManager,
) : Operation() {
    override fun execute(db: DB): List<Change> {
        val changes = mutableListOf<Change>()

        db.beginTransactionNonExclusive()

        try {
            deleteFromUploadQueue(db)
            val deviceMediaUpdated = updateDeviceMedia(db)
            if (deviceMediaUpdated) {
                updateDeviceTimeline(db, changes)
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }

        return changes
    }

    private fun updateDeviceTimeline(
        db: DB,
        changes: MutableList<Change>,
    ) {
        if (inSyncWithRemoteAPI(dataStoreManager)) {
            removeFromDeviceTimeline(db, changes)

            // verify the media has appeared in the timeline before updating association
            getDeviceTimelineEntry(db, remoteMediaId) ?: return

            // This runs only if the remote entry exists. If it does not, no timeline row carries
            // this media store id after the removal above.
            db.update(
                "UPDATE device_timeline SET media_store_id = ? WHERE remote_media_id = ?",
                mediaStoreId,
                remoteMediaId,
            )
        } else {
            val newlyUploaded =
                getDeviceTimelineEntry(db, mediaStoreId) ?: return
            val newlyUploadedIndex =
                getDeviceTimelinePosition(db, newlyUploaded.dateTaken, newlyUploaded.dateTakenRand)

            changes.add(DeviceTimelineEntryUploaded(newlyUploadedIndex))
        }
    }

    private fun removeFromDeviceTimeline(
        db: DB,
        changes: MutableList<Change>,
    ) {
        val localMedia = getDeviceTimelineEntry(db, mediaStoreId) ?: return
        // The index is taken before the row is deleted or updated, so it gives the entry's
        // position as it was.
        val index = getDeviceTimelinePosition(db, localMedia.dateTaken, localMedia.dateTakenRand)

        // An entry with no remote id exists only on the device and is deleted. One with a remote
        // id keeps its row and only loses the media store link. Both expect exactly one affected
        // row.
        if (localMedia.remoteMediaId == null) {
            db.deleteExpectedOrThrow(
                1,
                "DELETE FROM device_timeline WHERE media_store_id = ?",
                mediaStoreId,
            )

            changes.add(DeviceTimelineEntryDeleted(index))
        } else {
            db.deleteExpectedOrThrow(
                1,
                "UPDATE device_timeline SET media_store_id = NULL WHERE media_store_id = ?",
                mediaStoreId,
            )

            changes.add(DeviceTimelineEntryLostDeviceMedia(index))
        }
    }

    private fun deleteFromUploadQueue(db: DB) {
        db.delete("DELETE FROM upload_queue WHERE media_store_id = ?", mediaStoreId)
        db.delete("DELETE FROM upload_graveyard WHERE media_store_id = ?", mediaStoreId)
    }

    /**
     * True only when exactly one row was updated. Zero means no device_media row has this id, and
     * the timeline is then left alone.
     */
    private fun updateDeviceMedia(db: DB) =
        db.update(
            "UPDATE device_media SET uploaded_media_id = ? WHERE media_store_id = ?",
            remoteMediaId,
            mediaStoreId,
        ) == 1L
}
