/*
 * Records a newly found device media item in one transaction: its device_media row, an upload
 * queue slot, a device timeline entry and an overview entry for its year and month. If the
 * device_media insert hits a constraint, the other steps are skipped and an empty change list is
 * returned.
 */
package com.norrorio.android.db.operations

import android.database.sqlite.SQLiteConstraintException
import com.norrorio.android.db.Change
import com.norrorio.android.db.DB
import com.norrorio.android.db.DeviceTimelineEntryInserted
import com.norrorio.shared.network.model.DeviceMedia
import java.util.Calendar
import java.util.Date
import java.util.Random

data class InsertDeviceMedia(val deviceMedia:DeviceMedia, val now:Date = Date()):Operation() {
    init {
        if (deviceMedia.uploadedMediaId != null) {
            throw IllegalArgumentException("A device media should never be inserted in a state where it's already uploaded.")
        }
    }

    override fun execute(db:DB):List<Change> {
        val changes = mutableListOf<Change>()
        db.beginTransactionNonExclusive()
        try {
            if (!insertDeviceMedia(db)) {
                // The transaction is still marked successful, but nothing was written because the
                // failed insert added no row.
                db.setTransactionSuccessful()
                return changes
            }

            insertIntoUploadQueue(db)

            val calendar = Calendar.getInstance()
            calendar.timeInMillis = deviceMedia.guessedDateTaken
            val year = calendar.get(Calendar.YEAR)
            // Calendar.MONTH is zero-based, so a March timestamp gives 2 here and is stored as 3.
            // The calendar uses the default time zone.
            val month = calendar.get(Calendar.MONTH) + 1
            createDeviceTimelineEntry(db, year, month, changes)
            createOverviewEntry(db, year, month, changes)
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
        return changes
    }

    private fun createDeviceTimelineEntry(db:DB, year:Int, month:Int, changes:MutableList<Change>) {
        val rand = Random().nextLong()
        // uploadedMediaId is always null here because of the init check. The random value is
        // stored with the entry and passed, with the date, to look up its position.
        insertDeviceTimelineEntry(db, deviceMedia.guessedDateTaken, rand, year, month,
                deviceMedia.mediaStoreId, deviceMedia.uploadedMediaId)
        val position = getDeviceTimelinePosition(db, deviceMedia.guessedDateTaken, rand)
        changes.add(DeviceTimelineEntryInserted(position))
    }

    private fun insertIntoUploadQueue(db:DB) {
        // SQLite's unixepoch modifier takes seconds, so the milliseconds are divided by 1000; for
        // example, 1500 becomes 1.
        val nowLocalDateTime = db.query("SELECT datetime(?, 'unixepoch', 'localtime')", now.time / 1000).use { cursor ->
            cursor.moveToNext()
            cursor.getString(0)
        }
        // The new row takes queue_position one past the current maximum, or 1 when upload_queue is
        // empty.
        db.insert(
                "INSERT INTO upload_queue VALUES(?,?,IFNULL((SELECT MAX(queue_position) FROM upload_queue),0)+1,NULL,NULL,NULL,NULL,?,NULL)",
                deviceMedia.mediaStoreId, nowLocalDateTime, 0)
    }

    private fun insertDeviceMedia(db:DB):Boolean {
        try {
            db.insert("INSERT INTO device_media VALUES(?,?,?,?,?)",
                    deviceMedia.mediaStoreId,
                    deviceMedia.mediaType,
                    deviceMedia.data,
                    deviceMedia.guessedDateTaken,
                    deviceMedia.uploadedMediaId)
            return true
        } catch (e:SQLiteConstraintException) {
            // device media already exists
        }
        return false
    }
}
