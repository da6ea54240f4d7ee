/*
 * Saves a new web-socket offset and, in one database transaction, rebuilds the local timeline
 * tables when the offset crosses zero. The old offset is read from the DataStore and the new one
 * is written, and a WebSocketOffsetChanged is always reported. A fall to zero runs desync, which
 * drops remote data and rebuilds device_timeline from device_media. A rise from zero runs sync,
 * which merges remote_timeline into device_timeline. Both paths regenerate
 * device_timeline_overview, and the collected changes are returned after the transaction ends.
 */
package com.norrorio.android.db.operations

import com.norrorio.android.DateUtils
import com.norrorio.android.db.Change
import com.norrorio.android.db.DB
import com.norrorio.android.db.DeviceTimelineCountChanged
import com.norrorio.android.db.DeviceTimelineOverviewChanged
import com.norrorio.android.db.WebSocketOffsetChanged
import com.norrorio.android.db.preference.DataStoreManager
import java.util.Random
import java.util.TimeZone
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.first

data class SetRemoteSyncState(
    val webSocketOffset: Long,
    val dataStoreManager: DataStoreManager,
) : Operation() {
    override fun execute(db: DB): List<Change> {
        val changes = mutableListOf<Change>()
        db.beginTransactionNonExclusive()
        try {
            // The DataStore write is outside the SQL transaction, so a later rollback still leaves
            // the new offset saved.
            val oldWebSocketOffset = runBlocking {
                val oldWebSocketOffset = dataStoreManager.websocketOffset.first()
                dataStoreManager.saveWebsocketOffset(webSocketOffset)
                oldWebSocketOffset
            }
            changes.add(WebSocketOffsetChanged(oldWebSocketOffset, webSocketOffset))
            // Only crossings of zero act. For example, 5 to 0 desyncs and 0 to 7 syncs, while 5 to
            // 9 or 0 to 0 only record the offset change.
            if (webSocketOffset == 0L && oldWebSocketOffset > 0L) {
                desync(db, changes)
            } else if (webSocketOffset > 0L && oldWebSocketOffset == 0L) {
                sync(db, changes)
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
        return changes
    }

    private fun sync(db: DB, changes: MutableList<Change>) {
        var deviceTimelineChanged = false

        val idsDeleted =
            db.delete("DELETE FROM device_timeline WHERE remote_media_id IS NULL AND media_store_id IN (SELECT media_store_id FROM device_media WHERE uploaded_media_id IS NOT NULL)") > 0
        if (idsDeleted) {
            deviceTimelineChanged = true
        }
        db.query("SELECT * FROM remote_timeline").use {
            while (it.moveToNext()) {
                val rowId = it.getString(0)
                val dateTakenZ = it.getString(1)

                val parsedDate = DateUtils.parseRfc3339(dateTakenZ)
                val dateTaken =
                    if (it.getString(1).endsWith("-00:00")) {
                        parsedDate - TimeZone.getDefault().getOffset(parsedDate)
                    } else {
                        parsedDate
                    }

                val year = dateTakenZ.substring(0..3).toInt()
                val month = dateTakenZ.substring(5..6).toInt()

                val mediaStoreEntry = getDeviceMedia(db, rowId)
                if (mediaStoreEntry == null) {
                    insertDeviceTimelineEntry(db, dateTaken, Random().nextLong(), year, month, null, rowId)
                } else {
                    insertDeviceTimelineEntry(db, dateTaken, Random().nextLong(), year, month, mediaStoreEntry.mediaStoreId, rowId)
                }

                deviceTimelineChanged = true
            }
        }
        if (deviceTimelineChanged) {
            val count = db.queryLong("SELECT count(*) FROM device_timeline").toInt()
            changes.add(DeviceTimelineCountChanged(count))
        }
        resetDeviceTimelineOverview(db, changes)
    }

    private fun resetDeviceTimelineOverview(
        db: DB,
        changes: MutableList<Change>,
    ) {
        db.delete("DELETE FROM device_timeline_overview")
        db.insert("INSERT INTO device_timeline_overview SELECT DISTINCT date_taken_year,date_taken_month FROM device_timeline ORDER BY date_taken_year, date_taken_month")
        // Month 13 adds one per-year marker next to the real months. A timeline covering March and
        // May 2020 yields (2020,3), (2020,5) and (2020,13).
        db.insert("INSERT INTO device_timeline_overview SELECT DISTINCT date_taken_year,13 FROM device_timeline ORDER BY date_taken_year")
        val count = db.queryLong("SELECT count(*) FROM device_timeline_overview").toInt()
        changes.add(DeviceTimelineOverviewChanged(count))
    }

    private fun desync(db: DB, changes: MutableList<Change>) {
        // Remove all remote directories.
        db.delete("DELETE FROM remote_directories")

        db.update("UPDATE device_timeline SET remote_media_id = NULL")
        val removed = db.delete("DELETE FROM device_timeline WHERE media_store_id IS NULL")

        db.delete("DELETE FROM remote_timeline_duplicates")
        db.delete("DELETE FROM remote_timeline")
        db.delete("DELETE FROM remote_media")

        // Re-adds every device_media item with its guessed date in milliseconds (hence the /1000),
        // a local year and month, and a random tiebreak. OR IGNORE skips rows that clash with
        // surviving entries.
        val inserted = db.insert("INSERT OR IGNORE INTO device_timeline SELECT guessed_date_taken, random(), CAST(substr(date(guessed_date_taken / 1000, 'unixepoch','localtime'), 1, 4) AS INT), CAST(substr(date(guessed_date_taken / 1000, 'unixepoch','localtime'), 6, 2) AS INT), media_store_id, NULL FROM device_media") >= 0
        if (removed > 0 || inserted) {
            val count = db.queryLong("SELECT count(*) FROM device_timeline").toInt()
            changes.add(DeviceTimelineCountChanged(count))
        }

        // Move pending complete
        db.query("SELECT media_store_id, remote_media_id FROM upload_pending_completions").use {
            while (it.moveToNext()) {
                val mediaStoreId = it.getLong(0)
                val uploadedId = it.getString(1)
                db.update("UPDATE device_media SET uploaded_media_id = ? WHERE media_store_id = ?", uploadedId, mediaStoreId)
            }
        }
        db.delete("DELETE FROM upload_pending_completions")
        resetDeviceTimelineOverview(db, changes)
    }
}
