/*
 * Removes one remote media id from the device timeline, remote_timeline and
 * remote_timeline_duplicates in a single transaction, reporting the timeline deletion.
 */
package com.norrorio.android.db.operations

import com.norrorio.android.db.Change
import com.norrorio.android.db.DB
import com.norrorio.android.db.DeviceTimelineEntryDeleted
import com.norrorio.android.db.deleteExpectedOrThrow

data class DeleteRemoteTimelineEntry(
  val mediaId: String
) : Operation() {
  override fun execute(db: DB): List<Change> {
    db.beginTransactionNonExclusive()
    try {
      val changes = emptyList<Change>().toMutableList()
      val entry = getDeviceTimelineEntry(db, mediaId)
      // With no timeline entry, only the remote tables are cleared and the change list stays
      // empty.
      if (entry != null) {
        // Computed before the delete so the change reports the entry's former position.
        val position = getDeviceTimelinePosition(db, entry.dateTaken, entry.dateTakenRand)

        db.deleteExpectedOrThrow(
          1,
          "DELETE FROM device_timeline WHERE remote_media_id = ?",
          mediaId
        )
        changes.add(DeviceTimelineEntryDeleted(position))

        removeDeviceTimelineOverview(db, entry.dateTakenYear, entry.dateTakenMonth, changes)
      }

      db.delete("DELETE FROM remote_timeline WHERE media_id = ?", mediaId)

      // Also drops rows marked as duplicates of this media.
      db.delete(
        "DELETE FROM remote_timeline_duplicates WHERE duplicate_of_media_id = ?", mediaId
      )

      db.setTransactionSuccessful()

      return changes
    } finally {
      db.endTransaction()
    }
  }
}
