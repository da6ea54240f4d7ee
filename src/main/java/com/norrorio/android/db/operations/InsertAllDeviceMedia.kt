/*
 * Adds newly found device media to the local database in one transaction. Each item is stored in
 * device_media and, unless it is on the upload block list, is also queued for upload, placed on
 * the device timeline and given month and year overview rows. Every timeline and overview change
 * is collected in order and returned for the caller to apply. Items whose device_media insert hits
 * a constraint are skipped without error.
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

/**
 * onDeviceInserted receives the index within deviceMedias of each item that was queued; now is
 * fixed when the operation is built and serves as the queue time shared by every item in the
 * batch.
 */
data class InsertAllDeviceMedia(
    val deviceMedias: List<DeviceMedia>,
    val onDeviceInserted: (Int) -> Unit,
    val now: Date = Date()
) : Operation() {

    override fun execute(db: DB): List<Change> {
        val changes = mutableListOf<Change>()

        db.beginTransactionNonExclusive()
        try {

            // Any exception, including one for an already uploaded item, skips
            // setTransactionSuccessful, so the whole batch rolls back, including rows written for
            // earlier items.
            for ((index, deviceMedia) in deviceMedias.withIndex()) {
                if (deviceMedia.uploadedMediaId != null) {
                    throw IllegalArgumentException(
                        "A device media should never be inserted in a state where it's already uploaded."
                    )
                }
                // Only newly inserted media that is not blocked from upload gets queued and added to the timeline
                if (insertDeviceMedia(db, deviceMedia)
                    && !isMediaInUploadBlockList(db, deviceMedia.mediaStoreId)
                ) {
                    insertIntoUploadQueue(db, deviceMedia)

                    val calendar = Calendar.getInstance()
                    calendar.timeInMillis = deviceMedia.guessedDateTaken
                    val year = calendar.get(Calendar.YEAR)
                    // Calendar uses the default time zone and its MONTH is zero-based, so +1 makes
                    // January 1, matching the overview's month numbering.
                    val month = calendar.get(Calendar.MONTH) + 1
                    createDeviceTimelineEntry(db, year, month, changes, deviceMedia)
                    createOverviewEntry(db, year, month, changes)
                    // Runs before the transaction commits, so a later failure can still roll back
                    // an item already reported here.
                    onDeviceInserted.invoke(index)
                }
            }
            db.setTransactionSuccessful()
        }
        finally {
            db.endTransaction()
        }

        return changes
    }

    private fun createDeviceTimelineEntry(
        db: DB,
        year: Int,
        month: Int,
        changes: MutableList<Change>,
        deviceMedia: DeviceMedia
    ) {
        // The random tiebreak gives media with the same date_taken a fixed order for the position
        // query; the position is read after the insert, so it is the new row's index.
        val dateTakenRand = Random().nextLong()
        insertDeviceTimelineEntry(
            db,
            deviceMedia.guessedDateTaken,
            dateTakenRand,
            year,
            month,
            deviceMedia.mediaStoreId,
            deviceMedia.uploadedMediaId
        )
        val safePosition = getDeviceTimelinePosition(db, deviceMedia.guessedDateTaken, dateTakenRand)

        changes.add(DeviceTimelineEntryInserted(safePosition))
    }

    private fun insertIntoUploadQueue(db: DB, deviceMedia: DeviceMedia) {
        // SQLite renders the epoch seconds as local-time 'YYYY-MM-DD HH:MM:SS' text.
        val dt = db.query(
            """
            SELECT datetime(?, 'unixepoch', 'localtime')
            """,
            now.time / 1000
        ).use {
            it.moveToNext()
            it.getString(0)
        }
        // queue_position becomes one past the current maximum, or 1 on an empty queue; the
        // remaining columns start as NULL or 0.
        db.insert(
            """
            INSERT INTO upload_queue
            VALUES(?,?,IFNULL((SELECT MAX(queue_position) FROM upload_queue),0)+1,NULL,NULL,NULL,NULL,0,NULL)
            """,
            deviceMedia.mediaStoreId,
            dt
        )
    }

    private fun insertDeviceMedia(db: DB, deviceMedia: DeviceMedia): Boolean {
        return try {
            db.insert(
                """
            INSERT INTO device_media
            VALUES(?,?,?,?,?)
            """,
                deviceMedia.mediaStoreId,
                deviceMedia.mediaType,
                deviceMedia.data,
                deviceMedia.guessedDateTaken,
                deviceMedia.uploadedMediaId
            )
            true
        }
        catch (_: SQLiteConstraintException) {
            false
        }
    }

    private fun isMediaInUploadBlockList(db: DB, mediaStoreId: Long): Boolean {
        return db.queryLong(
            """
            SELECT COUNT(*)
            FROM upload_block_list
            WHERE media_store_id = ?
            """,
            mediaStoreId
        ) > 0
    }
}
