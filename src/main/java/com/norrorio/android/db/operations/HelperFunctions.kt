/*
 * Shared SQL helpers for the device timeline, its year and month overview, device media and
 * pending upload completions, all run through the DB wrapper. Timeline and overview rows are
 * ordered newest first. A row's list position is found by counting the rows that sort ahead of it,
 * so the insert and remove helpers compute positions right after their writes and append
 * DeviceTimelineOverviewInserted or Removed changes to the caller's list in write order. The
 * overview holds month rows plus a year header row stored as month 13.
 */
package com.norrorio.android.db.operations

import android.database.sqlite.SQLiteConstraintException
import com.norrorio.android.db.Change
import com.norrorio.android.db.Cursor
import com.norrorio.android.db.DB
import com.norrorio.android.db.deleteExpectedOrThrow
import com.norrorio.android.db.DeviceTimelineOverviewInserted
import com.norrorio.android.db.DeviceTimelineOverviewRemoved
import com.norrorio.android.db.preference.DataStoreManager
import com.norrorio.shared.network.model.DeviceMedia
import com.norrorio.shared.network.model.DeviceTimelineEntry
import java.io.InputStream
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking

/**
 * Blocks the calling thread until the first websocket offset value is read; only an offset above
 * zero counts as in sync, so zero or a negative value gives false.
 */
fun inSyncWithRemoteAPI(dataStoreManager: DataStoreManager): Boolean {
    return runBlocking {
        val lastOffset = dataStoreManager.websocketOffset.first()
        lastOffset > 0
    }
}

/**
 * Gives the zero-based index of the key (dateTaken, dateTakenRand) in newest-first order by
 * counting rows that sort ahead of it: a later date_taken, or an equal date_taken with a larger
 * date_taken_rand. For example, with rows (300, r), (200, 5) and (200, 1), the key (200, 3) gives
 * 2.
 */
fun getDeviceTimelinePosition(db: DB, dateTaken: Long, dateTakenRand: Long): Int {
    return db.queryLong(
        """
            SELECT count(*)
            FROM device_timeline
            WHERE date_taken > ?
            OR (date_taken = ? AND date_taken_rand > ?)
            """,
        dateTaken, dateTaken, dateTakenRand
    )
        .toInt()
}

fun getPendingUploadCompletionMediaStoreId(db: DB, remoteMediaId: String): Long? {
    // Only the first matching row is read; no match gives null.
    db.query(
        """
            SELECT media_store_id
            FROM upload_pending_completions
            WHERE remote_media_id = ?
            """,
        remoteMediaId
    ).use { cursor ->
        return if (cursor.moveToNext()) {
            cursor.getLong(0)
        }
        else {
            null
        }
    }
}

fun deletePendingUploadCompletion(db: DB, remoteMediaId: String): Long {
    return db.delete(
        """
            DELETE FROM upload_pending_completions
            WHERE remote_media_id = ?
            """,
        remoteMediaId
    )
}

/**
 * Runs a SQL script: lines are joined with spaces, so a statement may span lines, and every ';'
 * ends a statement. A line is dropped as a comment only when '--' is its very first character,
 * because the check runs before trimming. Empty fragments, such as the one after the final ';',
 * are skipped.
 */
fun execScriptFile(db: DB, input: InputStream) {
    input.reader().buffered().use {
        it.lineSequence()
            .filter { line -> line.isNotBlank() }
            .filter { line -> !line.startsWith("--") }
            .map { line -> line.trim() }
            .joinToString(" ")
            .splitToSequence(';')
            .filter { statement -> statement.isNotBlank() }
            .forEach {
                db.execSQL(it)
            }
    }
}

fun insertDeviceTimelineEntry(
    db: DB,
    dateTaken: Long,
    dateTakenRand: Long,
    dateTakenYear: Int,
    dateTakenMonth: Int,
    mediaStoreId: Long?,
    remoteMediaId: String?
): Long {
    // Values are positional and must follow the table's column order, the same order
    // getDeviceTimelineEntry reads back: date, tiebreak, year, month, local id, remote id.
    return db.insert(
        """
        INSERT INTO device_timeline
        VALUES(?,?,?,?,?,?)
        """,
        dateTaken, dateTakenRand, dateTakenYear, dateTakenMonth, mediaStoreId, remoteMediaId
    )
}

fun getDeviceMedia(db: DB, mediaStoreId: Long): DeviceMedia? {
    db.query(
        """
        SELECT *
        FROM device_media
        WHERE media_store_id = ?
        """,
        mediaStoreId
    )
        .use {
            return createDeviceMediaFromCursor(it)
        }
}

fun getDeviceMedia(db: DB, uploadedMediaId: String): DeviceMedia? {
    db.query(
        """
        SELECT *
        FROM device_media
        WHERE uploaded_media_id = ?
        """,
        uploadedMediaId
    )
        .use {
            return createDeviceMediaFromCursor(it)
        }
}

/**
 * Reads only the first row, by column index, in the order insertDeviceMedia writes the columns;
 * only the last column, the uploaded id, is read as nullable. An empty cursor gives null.
 */
private fun createDeviceMediaFromCursor(cursor: Cursor): DeviceMedia? {
    return if (cursor.moveToNext()) {
        DeviceMedia(
            cursor.getLong(0),
            cursor.getInt(1),
            cursor.getString(2),
            cursor.getLong(3),
            cursor.getStringOrNull(4)
        )
    }
    else {
        null
    }
}

fun getDeviceTimelineEntry(db: DB, mediaStoreId: Long): DeviceTimelineEntry? {
    db.query(
        """
            SELECT *
            FROM device_timeline
            WHERE media_store_id = ?
            """,
        mediaStoreId
    ).use {
        // Only the first matching row is used; the last two columns, local id and remote id, are
        // read as nullable.
        if (it.moveToNext())
            return DeviceTimelineEntry(
                it.getLong(0),
                it.getLong(1),
                it.getInt(2),
                it.getInt(3),
                it.getLongOrNull(4),
                it.getStringOrNull(5)
            )
        return null
    }
}

fun getDeviceTimelineEntry(db: DB, remoteMediaId: String): DeviceTimelineEntry? {
    db.query(
        """
            SELECT *
            FROM device_timeline
            WHERE remote_media_id = ?
            """,
        remoteMediaId
    ).use {
        if (it.moveToNext())
            return DeviceTimelineEntry(
                it.getLong(0),
                it.getLong(1),
                it.getInt(2),
                it.getInt(3),
                it.getLongOrNull(4),
                it.getStringOrNull(5)
            )
        return null
    }
}

fun createOverviewEntry(db: DB, year: Int, month: Int, changes: MutableList<Change>) {
    // A constraint violation on either insert ends the function silently. If the month insert
    // fails, nothing is recorded. If only the year header insert fails, the month's change stays
    // recorded.
    try {
        db.insert(
            """
                    INSERT INTO device_timeline_overview (year,month)
                    VALUES(?,?)
                    """,
            year, month
        )
        // Read after the insert, so the count is the new month row's own index.
        var overviewPosition = getDeviceTimelineOverviewPosition(db, year, month)
        changes.add(DeviceTimelineOverviewInserted(overviewPosition))

        // Month 13 marks the year header row
        db.insert(
            """
                INSERT INTO device_timeline_overview (year,month)
                VALUES(?,?)
                """,
            year, 13
        )
        // The header, month 13, sorts before every month of its year, so its index is the count of
        // rows from later years. Example: with two later-year rows, inserting month 5 of year Y
        // first records position 2; the header then also lands at 2 and pushes the month row to 3.
        overviewPosition = db.queryLong(
            """
                SELECT count(*) FROM device_timeline_overview
                WHERE year > ?
                """,
            year
        )
            .toInt()
        changes.add(DeviceTimelineOverviewInserted(overviewPosition))
    }
    catch (_: SQLiteConstraintException) {
    }
}

fun getDeviceTimelineOverviewPosition(db: DB, year: Int, month: Int): Int {
    return db.queryLong(
        """
                SELECT count(*) FROM device_timeline_overview
                WHERE year > ?
                OR (year = ? AND month > ?)
                """,
        year, year, month
    )
        .toInt()
}

/**
 * Removes a month's overview row once no timeline entry remains in that month, and the year header
 * once the year has none. Call it after deleting the timeline row, otherwise the count still sees
 * that row and nothing is removed.
 */
fun removeDeviceTimelineOverview(db: DB, year: Int, month: Int, changes: MutableList<Change>) {
    val mediaMonthCount = db.queryLong(
        """
                    SELECT count(*)
                    FROM device_timeline
                    WHERE date_taken_year=?
                    AND date_taken_month=?
                    """,
        year, month
    )
    if (mediaMonthCount > 0) {
        return
    }

    db.deleteExpectedOrThrow(
        1,
        """
                    DELETE FROM device_timeline_overview
                    WHERE year=? AND month=?
                    """,
        year, month
    )
    // Counted after the delete, the rows that sort ahead of (year, month) give the index the
    // removed row held.
    val safePosition = db.queryLong(
        """
                SELECT count(*)
                FROM device_timeline_overview
                WHERE year > ?
                OR (year = ? AND month > ?)
                """,
        year, year, month
    )
        .toInt()

    changes.add(DeviceTimelineOverviewRemoved(safePosition))

    val mediaCount = db.queryLong(
        """
                    SELECT count(*)
                    FROM device_timeline
                    WHERE date_taken_year=?
                    """,
        year
    )
    if (mediaCount > 0) {
        return
    }

    // The WHERE clause matches every row of the year, so only the header may remain at this point.
    db.deleteExpectedOrThrow(
        1,
        """
        DELETE FROM device_timeline_overview
        WHERE year=?
        """,
        year
    )
    // With no other month of this year left, the header sat directly above the removed month.
    // Example: rows are later header, later month 2, header Y, Y month 4; removing Y month 4
    // records 3, then the header records 2.
    changes.add(DeviceTimelineOverviewRemoved(safePosition - 1))
}
