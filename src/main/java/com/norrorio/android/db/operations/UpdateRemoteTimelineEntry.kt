/*
 * Replaces the duplicate list recorded for one remote media id. For each duplicate that has a
 * pending upload completion, it points the device media at that duplicate and drops its device
 * timeline row. All writes run in one non-exclusive transaction, and each removed row adds a
 * DeviceTimelineEntryDeleted with its position to the returned list.
 */
package com.norrorio.android.db.operations

import com.norrorio.android.db.Change
import com.norrorio.android.db.DB
import com.norrorio.android.db.DeviceTimelineEntryDeleted

data class UpdateRemoteTimelineEntry(val mediaId: String, val duplicateMediaIds: List<String>) :
    Operation() {
    override fun execute(db: DB): List<Change> {
        val changes = mutableListOf<Change>()

        // The delete and inserts commit together only if setTransactionSuccessful is reached, and
        // an empty duplicate list just clears the old rows.
        db.beginTransactionNonExclusive()
        try {
            // Delete existing duplicates
            db.delete(
                "DELETE FROM remote_timeline_duplicates WHERE duplicate_of_media_id = ?",
                mediaId
            )

            // Add duplicates
            duplicateMediaIds.forEach { duplicateMediaId ->
                db.insert(
                    "INSERT INTO remote_timeline_duplicates VALUES (?,?)",
                    duplicateMediaId,
                    mediaId
                )

                // See if duplicate is a pending upload completion
                fixPendingUploadCompletion(db, duplicateMediaId, changes)
            }

            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }

        return changes
    }

    /**
     * Does nothing when no media store id comes back for the given id.
     */
    private fun fixPendingUploadCompletion(
        db: DB,
        mediaId: String,
        changes: MutableList<Change>
    ) {
        val pendingUploadCompletionMediaStoreId = getPendingUploadCompletionMediaStoreId(db, mediaId)

        pendingUploadCompletionMediaStoreId?.let { mediaStoreId ->
            deletePendingUploadCompletion(db, mediaId)

            db.update(
                "UPDATE device_media SET uploaded_media_id = ? WHERE media_store_id = ?",
                mediaId,
                mediaStoreId
            )

            // With no timeline entry it returns after updating device_media and adds no change.
            val deviceTimelineEntry = getDeviceTimelineEntry(db, mediaStoreId) ?: return
            // The position is read while the row still exists, before the delete below.
            val position = getDeviceTimelinePosition(
                db,
                deviceTimelineEntry.dateTaken,
                deviceTimelineEntry.dateTakenRand
            )

            db.delete("DELETE FROM device_timeline WHERE media_store_id = ?", mediaStoreId)

            changes.add(DeviceTimelineEntryDeleted(position))
        }
    }
}
