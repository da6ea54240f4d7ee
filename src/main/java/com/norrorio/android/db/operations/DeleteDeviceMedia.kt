/*
 * Deletes the local rows for one media store id from the upload tables, the device timeline and
 * device_media, all in one transaction. It collects Change events for the timeline and device
 * media removals. Upload rows are deleted first and report no changes. If an expected-count delete
 * or update throws, the finally block ends the transaction without marking it successful.
 */
package com.norrorio.android.db.operations

import com.norrorio.android.db.Change
import com.norrorio.android.db.DB
import com.norrorio.android.db.DeviceMediaDeleted
import com.norrorio.android.db.DeviceTimelineEntryDeleted
import com.norrorio.android.db.DeviceTimelineEntryLostDeviceMedia
import com.norrorio.android.db.deleteExpectedOrThrow
import com.norrorio.android.db.updateExpectedOrThrow
import com.norrorio.shared.logger.Logger

/**
 * Remove all traces of media from all tables locally | upload queue | device timeline | device media
 */
data class DeleteDeviceMedia(
  val mediaStoreId: Long
) : Operation() {

  companion object {
    private val log = Logger("delete_device_media")
  }

  override fun execute(db: DB): List<Change> {
    db.beginTransactionNonExclusive()
    try {
      removeFromUpload(db)

      val changes = emptyList<Change>().toMutableList()

      removeFromDeviceTimeline(db, changes)
      deleteDeviceMedia(db, changes)

      db.setTransactionSuccessful()

      return changes
    } finally {
      db.endTransaction()
    }
  }

  /**
   * Returns without a change when no device_media row exists; otherwise the row is read first so
   * DeviceMediaDeleted can carry it, and exactly one row must be deleted.
   */
  private fun deleteDeviceMedia(db: DB, changes: MutableList<Change>) {
    val deviceMedia = getDeviceMedia(db, mediaStoreId) ?: return
    db.deleteExpectedOrThrow(
      1,
      "DELETE FROM device_media WHERE media_store_id = ?",
      mediaStoreId
    )
    changes.add(DeviceMediaDeleted(deviceMedia))
  }

  private fun removeFromUpload(db: DB) {
    log.info("remove media from mediaStoreId = $mediaStoreId")

    // Plain deletes, so a table holding no row for the id is fine.
    db.delete("DELETE FROM upload_queue WHERE media_store_id = ?", mediaStoreId)
    db.delete("DELETE FROM upload_failures WHERE media_store_id = ?", mediaStoreId)
    db.delete("DELETE FROM upload_graveyard WHERE media_store_id = ?", mediaStoreId)
    db.delete(
      "DELETE FROM upload_pending_completions WHERE media_store_id = ?", mediaStoreId
    )
  }

  private fun removeFromDeviceTimeline(db: DB, changes: MutableList<Change>) {
    log.info("remove media from device timeline mediaStoreId = $mediaStoreId")

    val entry = getDeviceTimelineEntry(db, mediaStoreId) ?: return

    log.info("remove media from device timeline entry = $entry")

    // Read before the delete or update so the change reports where the entry sat.
    val position = getDeviceTimelinePosition(db, entry.dateTaken, entry.dateTakenRand)

    // A device-only entry is deleted along with its month overview; an entry with a remote copy
    // stays and only loses its media store id.
    if (entry.remoteMediaId == null) {
      db.deleteExpectedOrThrow(
        1,
        "DELETE FROM device_timeline WHERE media_store_id = ?",
        mediaStoreId
      )
      changes.add(DeviceTimelineEntryDeleted(position))

      removeDeviceTimelineOverview(db, entry.dateTakenYear, entry.dateTakenMonth, changes)

      log.info("remove media from device timeline SUCCESS mediaStoreId = $mediaStoreId")
    } else {
      db.updateExpectedOrThrow(
        1,
        "UPDATE device_timeline SET media_store_id = NULL WHERE media_store_id = ?",
        mediaStoreId
      )
      changes.add(DeviceTimelineEntryLostDeviceMedia(position))

      log.info("remove media from device timeline UPDATE TO NULL mediaStoreId = $mediaStoreId")
    }
  }
}
