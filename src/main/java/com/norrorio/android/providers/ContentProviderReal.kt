/*
 * Finds image and video entries in the device MediaStore that are not yet recorded in the local
 * database, finds database entries whose MediaStore rows are gone, and answers per-item questions
 * such as existence and metadata. A new-media scan queries MediaStore files limited to allowed
 * media and MIME types, ordered by id and optionally only above the last scanned id kept in the
 * DataStore. It then diffs ids against the database list, copies new rows into a MatrixCursor,
 * builds DeviceMedia objects with a millisecond timestamp and drops ignored paths. The
 * deleted-media scan reruns the full query and checks each database entry against it. The id saved
 * through setLastScannedMediaStoreId bounds later fast scans.
 */
package com.norrorio.android.providers

import android.content.Context
import android.database.Cursor
import android.database.MatrixCursor
import android.media.MediaScannerConnection
import android.os.Build
import android.os.Environment
import android.provider.BaseColumns
import android.provider.MediaStore
import android.provider.MediaStore.Files.FileColumns
import android.provider.MediaStore.MediaColumns
import com.norrorio.android.err
import com.norrorio.android.getBucketDisplayName
import com.norrorio.android.getDateAdded
import com.norrorio.android.getMimeType
import com.norrorio.android.toList
import com.norrorio.android.db.Database
import com.norrorio.android.db.Manager
import com.norrorio.android.db.preference.DataStoreManager
import com.norrorio.android.db.queries.queryAllDeviceMedia
import com.norrorio.android.db.queryCompat
import com.norrorio.android.util.getContentUri
import com.norrorio.shared.network.model.DeviceMedia
import com.norrorio.shared.network.model.MediaType
import java.io.File
import java.util.logging.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.first

class ContentProviderReal(
    private val context: Context,
    private val database: Database,
    private val dataStoreManager: DataStoreManager,
    private val manager: Manager,
) : ContentProvider {
    /**
     * Makes three separate resolver lookups for the same id. Any Throwable from them, not just a
     * SecurityException, is rethrown as PermissionDenied.
     */
    override fun getInfo(mediaStoreId: Long): ContentProvider.Info {
        return try {
            val bucketDisplayName =
                context.contentResolver.getBucketDisplayName(mediaStoreId)
            val dateTaken = context.contentResolver.getDateAdded(mediaStoreId)
            val mimeType =
                context.contentResolver.getMimeType(mediaStoreId)
            ContentProvider.Info(bucketDisplayName, dateTaken, mimeType)
        } catch (t: Throwable) {
            throw ContentProvider.PermissionDenied(t)
        }
    }

    /**
     * onMediaListSizeCalculated receives the number of new rows before the ignore filter.
     * onMediaScanned indices therefore can end below that size when files are skipped.
     */
    override suspend fun scanForNewMedia(
        onMediaScanned: (index: Int) -> Unit,
        onMediaListSizeCalculated: (size: Int) -> Unit,
        fastScan: Boolean,
    ): List<DeviceMedia> = withContext(Dispatchers.IO) {
        // Declared outside the try so the finally block can close the MediaStore cursor even after
        // an early return or an exception.
        var scanCursor: Cursor? = null
        try {
            // Initialization
            val cursor = getAllMediasInPhone(fastScan)
                ?: return@withContext emptyList()
            scanCursor = cursor
            // Columns are added in the same order as the query projection, so indices 0 to 4 mean
            // the same thing in both cursors.
            val newMediaMatrixCursor =
                MatrixCursor(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) fileProjectionApiQPlus else fileProjection)
            val databaseEntries = getAllDeviceMediasInDatabase()
            while (cursor.moveToNext()) {
                val mediaStoreId = cursor.getLong(0)
                // Each MediaStore row is compared against the whole database list, so rows already
                // stored are skipped regardless of order.
                val shouldAdd = databaseEntries.none { it.mediaStoreId == mediaStoreId }
                if (shouldAdd) {
                    // On Q and later, DATE_TAKEN may be null and is copied as null, so the
                    // timestamp step below can tell it apart and fall back to DATE_ADDED.
                    newMediaMatrixCursor.addRow(
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                        // Id, MediaType, Data, DateAdded, Datetaken
                            arrayOf<Any?>(
                                cursor.getLong(0),
                                cursor.getInt(1),
                                cursor.getString(2),
                                cursor.getLong(3),
                                if (cursor.isNull(4)) null else cursor.getLong(
                                    4
                                )
                            )
                        else
                        // Id, MediaType, Data, DateAdded
                            arrayOf<Any?>(
                                cursor.getLong(0),
                                cursor.getInt(1),
                                cursor.getString(2),
                                cursor.getLong(3)
                            )
                    )
                }
            }
            val mediaList = ArrayList<DeviceMedia>()
            log.info("Scan Cursor count: ${cursor.count}")
            // Reported before filtering, so it counts every row missing from the database,
            // including ones later ignored.
            onMediaListSizeCalculated(newMediaMatrixCursor.count)
            while (newMediaMatrixCursor.moveToNext()) {
                val id = newMediaMatrixCursor.getLong(0)
                // The selection only admits image and video types, so other values are not
                // expected here; this exception is not a SecurityException and propagates
                // unchanged.
                val type = when (newMediaMatrixCursor.getInt(1)) {
                    FileColumns.MEDIA_TYPE_IMAGE -> MediaType.IMAGE
                    FileColumns.MEDIA_TYPE_VIDEO -> MediaType.VIDEO
                    else -> throw IllegalStateException()
                }
                val data = newMediaMatrixCursor.getString(2)
                // DATE_ADDED is in seconds and DATE_TAKEN in milliseconds, so the fallback
                // multiplies by 1000; for example a DATE_ADDED of 1600 becomes 1600000.
                val timestamp = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    if (newMediaMatrixCursor.isNull(4)) newMediaMatrixCursor.getLong(3) * 1000 else newMediaMatrixCursor.getLong(
                        4
                    )
                } else {
                    // Before Q, the files projection has no DATE_TAKEN, so each row needs its own
                    // query on the image or video table by _ID.
                    val fileProjection =
                        if (type == MediaType.IMAGE) imageProjection else videoProjection
                    // Use cursors to get the dateTaken with fallback to dateAdded
                    val cur =
                        context.contentResolver.query(
                            type.getContentUri(),
                            fileProjection,
                            BaseColumns._ID + " = " + id,
                            null,
                            null
                        )
                    // Falls back to DATE_ADDED in milliseconds when the query returns no cursor,
                    // no row, or a null DATE_TAKEN.
                    val d = cur?.use {
                        if (it.moveToNext() && !it.isNull(0)) {
                            it.getLong(0)
                        } else {
                            newMediaMatrixCursor.getLong(3) * 1000
                        }
                    } ?: newMediaMatrixCursor.getLong(3) * 1000
                    d
                }
                val mediaObj = DeviceMedia(id, type.raw, data, timestamp, null)
                val shouldMediaBeIgnored = shouldDeviceMediaBeIgnored(mediaObj)
                if (!shouldMediaBeIgnored) {
                    mediaList.add(mediaObj)
                    // The index is the item's position in mediaList, so it only counts items that
                    // were kept.
                    onMediaScanned(mediaList.size - 1)
                }
            }
            mediaList
        } catch (e: SecurityException) {
            throw ContentProvider.PermissionDenied(e)
        } finally {
            scanCursor?.close()
        }
    }

    /**
     * With fastScan, only ids above the stored one are returned; for example a stored id of 500
     * gives "_id > 500 AND" followed by the type filters. The stored id is read even when fastScan
     * is false, but is then unused. Ascending id order lets callers treat the last row as the
     * newest scanned id.
     */
    private suspend fun getAllMediasInPhone(fastScan: Boolean = false): Cursor? {
        val mediaId = dataStoreManager.lastScannedMediaStoreId.first()

        // create a cursor on the media picture database
        val uri = MediaStore.Files.getContentUri("external")
        val selection =
            "${FileColumns.MEDIA_TYPE} IN ($allowedMediaTypes) AND ${FileColumns.MIME_TYPE} IN ($allowedMimeTypes)"
        // Create the MediaStore Cursor
        return context.contentResolver.queryCompat(
            uri = uri,
            projection = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                fileProjectionApiQPlus
            else fileProjection,
            selection = if (fastScan) "${BaseColumns._ID} > $mediaId AND $selection" else selection,
            null,
            BaseColumns._ID + " ASC",
            null
        )
    }

    /**
     * Loads every DeviceMedia currently recorded through the manager's query, used as the baseline
     * for both scans.
     */
    private fun getAllDeviceMediasInDatabase(): List<DeviceMedia> {
        return manager.queryAllDeviceMedia().toList()
    }

    override suspend fun scanForDeletedMedias(): List<DeviceMedia> = withContext(Dispatchers.IO) {
        var mediaCursor: Cursor? = null
        try {
            val deviceInDb = getAllDeviceMediasInDatabase()
            // Always a full scan, so entries below the saved id are still checked. If the query
            // returns null, every database entry is reported for removal.
            val cursor = getAllMediasInPhone()
                ?: return@withContext deviceInDb
            mediaCursor = cursor
            val deviceMediaToRemove =
                ArrayList<DeviceMedia>()
            for (deviceMedia in deviceInDb) {
                var match = false
                // Each database entry walks the cursor from the top until its id matches.
                // Resetting to position -1 makes the next moveToNext start at the first row again.
                while (cursor.moveToNext()) {
                    if (cursor.getLong(0) == deviceMedia.mediaStoreId) {
                        // Move cursor back
                        cursor.moveToPosition(-1)
                        match = true
                        break
                    }
                }
                // Move cursor back
                cursor.moveToPosition(-1)
                if (!match) {
                    deviceMediaToRemove.add(deviceMedia)
                }
            }
            deviceMediaToRemove
        } catch (e: SecurityException) {
            throw ContentProvider.PermissionDenied(e)
        } finally {
            mediaCursor?.close()
        }
    }

    /**
     * Persists the id that later fast scans use as their lower bound.
     */
    override suspend fun setLastScannedMediaStoreId(mediaStoreId: Long) {
        dataStoreManager.saveLastScannedMediaStoreId(mediaStoreId)
    }

    /**
     * Rules are case-sensitive substring checks on the path. File.length() returns 0 for a missing
     * file too, so unreadable or absent paths are also ignored.
     */
    override suspend fun shouldDeviceMediaBeIgnored(deviceMedia: DeviceMedia): Boolean {
        // Ignore empty (0b) files
        if (File(deviceMedia.data).length() == 0L) {
            log.info("0b file: ${deviceMedia.data}")
            return true
        }

        if (deviceMedia.data.contains("/time4popcorn/")) {
            return true
        }

        if (deviceMedia.data.contains("/Download/")) {
            return true
        }

        if (deviceMedia.data.contains("/WhatsApp Animated Gifs/")) {
            return true
        }

        return false
    }

    /**
     * Returns true whenever MediaStore still has the row, even if storage is unmounted or the file
     * is absent on disk. In the absent case it logs the mismatch and asks the media scanner to
     * rescan that path. Returns false only when the query yields no cursor or no row.
     */
    override fun doesMediaExist(mediaStoreId: Long): Boolean {
        val cursor =
            context.contentResolver.query(
                MediaStore.Files.getContentUri("external", mediaStoreId),
                dataProjection,
                null,
                null,
                null
            )
        cursor?.use {
            if (it.moveToNext()) {
                if (Environment.getExternalStorageState() != Environment.MEDIA_MOUNTED) {
                    log.warning("External storage not currently mounted.")
                } else {
                    val data = it.getString(0)
                    if (!File(data).exists()) {
                        log.err(
                            "Data not found.",
                            Exception("Media exists in media store but not on disk. mediaStoreId=$mediaStoreId data=$data")
                        )
                        // Ask the media scanner to rescan the missing file
                        MediaScannerConnection.scanFile(context, arrayOf(data), null, null)
                    }
                }
                return true
            }
        }
        return false
    }

    companion object {
        /**
         * Built from constants so it can be spliced into the SQL IN clause of the selection.
         */
        private const val allowedMediaTypes =
            "${FileColumns.MEDIA_TYPE_IMAGE},${FileColumns.MEDIA_TYPE_VIDEO}"

        /**
         * Quoted MIME literals for the second IN clause; a row must match both the media type and
         * the MIME list.
         */
        private const val allowedMimeTypes =
            "'image/jpeg','image/png','video/mp4','video/quicktime','video/x-msvideo','video/3gpp','video/mpeg','video/ogg','video/webm','video/x-matroska','video/avi','video/x-ms-wmv'"

        private val log: Logger =
            Logger.getLogger("content_provider")

        /**
         * Index layout relied on by the scans: 0 is id, 1 is media type, 2 is data path and 3 is
         * DATE_ADDED; the Q variant adds DATE_TAKEN at 4.
         */
        private val fileProjection =
            arrayOf(BaseColumns._ID, FileColumns.MEDIA_TYPE, FileColumns.DATA, FileColumns.DATE_ADDED)
        /**
         * Single column read at index 0 in the pre-Q timestamp lookup.
         */
        private val imageProjection =
            arrayOf(MediaStore.Images.ImageColumns.DATE_TAKEN)
        private val videoProjection =
            arrayOf(MediaStore.Video.VideoColumns.DATE_TAKEN)
        private val fileProjectionApiQPlus =
            arrayOf(
                BaseColumns._ID, FileColumns.MEDIA_TYPE, FileColumns.DATA, FileColumns.DATE_ADDED,
                MediaColumns.DATE_TAKEN
            )

        /**
         * Supplies the file path that doesMediaExist checks on disk.
         */
        private val dataProjection = arrayOf(MediaColumns.DATA)
    }
}
