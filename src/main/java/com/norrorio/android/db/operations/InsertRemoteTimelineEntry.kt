/*
 * Applies a remote timeline entry in one transaction: it inserts a remote_timeline row, then links
 * or creates a device timeline entry. It tries a pending upload completion first, then a device
 * media row found by media id, and creates an entry when neither links. Each duplicate id is
 * recorded against this entry. When a duplicate had a pending completion, its device timeline
 * position is reported as deleted.
 */
package com.norrorio.android.db.operations

import android.database.sqlite.SQLiteConstraintException
import com.norrorio.android.DateUtils
import com.norrorio.android.db.Change
import com.norrorio.android.db.DB
import com.norrorio.android.db.DeviceTimelineEntryDeleted
import com.norrorio.android.db.DeviceTimelineEntryInserted
import com.norrorio.android.db.DeviceTimelineEntryMoved
import com.norrorio.android.db.DeviceTimelineEntryUploaded
import com.norrorio.shared.network.model.RemoteTimelineEntry
import java.util.Random
import java.util.TimeZone
import java.util.logging.Logger

data class InsertRemoteTimelineEntry(val remoteTimelineEntry: RemoteTimelineEntry):Operation() {
    companion object {
        private val log = Logger.getLogger("insert_remote_timeline_entry")
    }
    override fun execute(db: DB):List<Change> {
        val changes = mutableListOf<Change>()
        db.beginTransactionNonExclusive()
        try {
            try {
                insertRemoteTimelineEntry(db)
            } catch (e:SQLiteConstraintException) {
                log.warning("Remote timeline entry already exists.")
                // The transaction is left unmarked, so endTransaction in finally rolls it back;
                // nothing else has been written at this point.
                return changes
            }

            // tryFixPendingUpload returns false both when no pending completion exists and when
            // one exists but no device timeline entry is found for it. In either case, the
            // fallback below runs.
            if (!tryFixPendingUpload(db, remoteTimelineEntry.mediaId, changes)) {
                val deviceMedia = getDeviceMedia(db, remoteTimelineEntry.mediaId)
                if (deviceMedia == null)
                    createDeviceTimelineEntry(db, null, changes)
                else {
                    if (!tryLinkToDeviceTimelineEntry(db, deviceMedia.mediaStoreId, changes))
                        createDeviceTimelineEntry(db, deviceMedia.mediaStoreId, changes)
                }
            }

            // If one of these inserts throws, the exception skips setTransactionSuccessful, so the
            // whole entry is rolled back.
            remoteTimelineEntry.duplicateMediaIds.forEach { duplicateMediaId ->
                insertRemoteTimelineEntryDuplicate(db, duplicateMediaId)
                removeDeviceTimelineEntry(db, duplicateMediaId, changes)
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
        return changes
    }

    private fun removeDeviceTimelineEntry(db:DB, duplicateMediaId:String, changes:MutableList<Change>) {
        // The method continues only if a pending completion row for the duplicate was deleted.
        // Each later lookup that finds nothing ends the method without adding a change.
        if (db.delete("DELETE FROM upload_pending_completions WHERE remote_media_id = ?", duplicateMediaId) == 0L) {
            return
        }
        val deviceMedia = getDeviceMedia(db, duplicateMediaId) ?: return
        val deviceTimelineEntry = getDeviceTimelineEntry(db, deviceMedia.mediaStoreId) ?: return
        val deviceTimelinePosition = getDeviceTimelinePosition(db, deviceTimelineEntry.dateTaken, deviceTimelineEntry.dateTakenRand)
        changes.add(DeviceTimelineEntryDeleted(deviceTimelinePosition))
    }

    private fun insertRemoteTimelineEntry(db: DB) {
        db.insert("INSERT INTO remote_timeline VALUES (?,?)", remoteTimelineEntry.mediaId, remoteTimelineEntry.guessedTakenAt)
    }

    private fun insertRemoteTimelineEntryDuplicate(db:DB, duplicateMediaId:String) {
        db.insert("INSERT INTO remote_timeline_duplicates VALUES (?,?)", duplicateMediaId, remoteTimelineEntry.mediaId)
    }

    private fun tryLinkToDeviceTimelineEntry(db:DB, mediaStoreId:Long, changes:MutableList<Change>):Boolean {
        val deviceTimelineEntry = getDeviceTimelineEntry(db, mediaStoreId)
        if (deviceTimelineEntry == null)
            return false
        db.update("UPDATE device_timeline SET remote_media_id = ? WHERE media_store_id = ?", remoteTimelineEntry.mediaId, mediaStoreId)
        // The position is read before the date columns change, so it reflects where the row sat at
        // its old date.
        val originalPosition = getDeviceTimelinePosition(db, deviceTimelineEntry.dateTaken, deviceTimelineEntry.dateTakenRand)
        var dateTaken = DateUtils.parseRfc3339(remoteTimelineEntry.guessedTakenAt)
        // A -00:00 offset means the local offset is unknown, so the parsed instant is shifted by
        // the default zone's offset. At UTC+2, 12:00 parses as 12:00 UTC and becomes 10:00 UTC,
        // which is 12:00 local time.
        if (remoteTimelineEntry.guessedTakenAt.endsWith("-00:00")) {
            // non-timezone date, need to adjust for the local timezone offset
            dateTaken -= TimeZone.getDefault().getOffset(dateTaken)
        }
        if (dateTaken == deviceTimelineEntry.dateTaken)
            changes.add(DeviceTimelineEntryUploaded(originalPosition))
        else {
            // The year and month are read from the string's leading characters, positions 0 to 3
            // and 5 to 6, not from the adjusted timestamp.
            val dateTakenYear = remoteTimelineEntry.guessedTakenAt.substring(0..3).toInt()
            val dateTakenMonth = remoteTimelineEntry.guessedTakenAt.substring(5..6).toInt()
            db.update("UPDATE device_timeline SET date_taken=?,date_taken_year=?,date_taken_month=? WHERE media_store_id = ?",
                    dateTaken, dateTakenYear, dateTakenMonth, mediaStoreId)
            val newPosition = getDeviceTimelinePosition(db, dateTaken, deviceTimelineEntry.dateTakenRand)
            // A changed date that leaves the position unchanged is reported as an upload, not a
            // move.
            if (originalPosition == newPosition)
                changes.add(DeviceTimelineEntryUploaded(originalPosition))
            else
                changes.add(DeviceTimelineEntryMoved(originalPosition, newPosition))
            // The overview for the old year and month goes through removeDeviceTimelineOverview
            // before one is created for the new pair.
            removeDeviceTimelineOverview(db, deviceTimelineEntry.dateTakenYear, deviceTimelineEntry.dateTakenMonth, changes)
            createOverviewEntry(db, dateTakenYear, dateTakenMonth, changes)
        }
        return true
    }

    private fun createDeviceTimelineEntry(db: DB, mediaStoreId:Long?, changes:MutableList<Change>) {
        val guessedTakenAtTimestamp = DateUtils.parseRfc3339(remoteTimelineEntry.guessedTakenAt)
        val dateTaken = if (remoteTimelineEntry.guessedTakenAt.endsWith("-00:00")) guessedTakenAtTimestamp - TimeZone.getDefault().getOffset(guessedTakenAtTimestamp) else guessedTakenAtTimestamp
        val rnd = Random().nextLong()
        val dateTakenYear = remoteTimelineEntry.guessedTakenAt.substring(0..3).toInt()
        val dateTakenMonth = remoteTimelineEntry.guessedTakenAt.substring(5..6).toInt()
        // mediaStoreId is null when no device media matched. The remote media id is stored in
        // every case.
        insertDeviceTimelineEntry(db, dateTaken, rnd, dateTakenYear, dateTakenMonth, mediaStoreId, remoteTimelineEntry.mediaId)
        val position = getDeviceTimelinePosition(db, dateTaken, rnd)
        changes.add(DeviceTimelineEntryInserted(position))
        createOverviewEntry(db, dateTakenYear, dateTakenMonth, changes)
    }

    private fun tryFixPendingUpload(db:DB, remoteMediaId:String, changes:MutableList<Change>):Boolean {
        val mediaStoreId = getPendingUploadCompletionMediaStoreId(db, remoteMediaId)
        if (mediaStoreId != null) {
            // The device media is marked as uploaded and the pending completion is deleted before
            // linking.
            db.update("UPDATE device_media SET uploaded_media_id = ? WHERE media_store_id = ?", remoteMediaId, mediaStoreId)
            deletePendingUploadCompletion(db, remoteMediaId)
            return tryLinkToDeviceTimelineEntry(db, mediaStoreId, changes)
        }
        return false
    }

}
