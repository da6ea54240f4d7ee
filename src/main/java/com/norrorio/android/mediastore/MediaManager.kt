/*
 * Keeps the app database in step with Android's MediaStore by looking up one external Files entry
 * by id and reading only its file path. Every method applies the same checks in the same order:
 * the row is missing, external storage is not mounted, then the file is missing on disk, which
 * triggers a media rescan. checkIfMediaIsDeletedOrEdited runs in the background and writes deletes
 * or path updates through database on databaseContext. getUpdatedPath and
 * isMediaNotAvailableOrTrashed run on the caller's thread and only return a result.
 */
package com.norrorio.android.mediastore

import android.content.Context
import android.media.MediaScannerConnection
import android.os.Environment
import android.provider.MediaStore
import com.norrorio.android.db.Manager
import com.norrorio.android.db.operations.DeleteDeviceMedia
import com.norrorio.android.db.operations.UpdateDeviceMedia
import com.norrorio.android.db.queries2.UploadRunEntries
import com.norrorio.android.err
import com.norrorio.android.warn
import java.io.File
import java.util.logging.Logger
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MediaManager(
    private val context: Context,
    private val database: Manager,
    private val databaseContext: CoroutineContext
) {
    private val log = Logger.getLogger("media_manager")
    /**
     * A single column, so cursor.getString(0) always reads the file path.
     */
    private val dataProjection = arrayOf(MediaStore.MediaColumns.DATA)

    private val mediaContentTypeProjection by lazy { arrayOf(MediaStore.Files.FileColumns.MIME_TYPE) }

    /**
     * Returns at once, because the delete is launched in a new scope on databaseContext and runs
     * later.
     */
    fun deleteMediaFromDatabase(mediaStoreId: Long) {
        CoroutineScope(databaseContext).launch {
            database.execute(DeleteDeviceMedia(mediaStoreId))
        }
    }

    /**
     * The ".trashed" check comes before the path comparison, so a moved file whose new path is in
     * the trash is deleted, not updated. For example, stored "/sdcard/DCIM/a.jpg" with the store
     * now holding an existing "/sdcard/DCIM/b.jpg" leads to UpdateDeviceMedia. A matching path
     * changes nothing.
     */
    fun checkIfMediaIsDeletedOrEdited(mediaStoreId: Long, mediaPath: String) {
        GlobalScope.launch {
            try {
                context.contentResolver.query(
                    MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL, mediaStoreId),
                    dataProjection, null, null, null
                ).use { cursor ->
                    // The media store entity does not exist, so mark it as deleted.
                    if (cursor == null || !cursor.moveToNext()) {
                        log.info("Media is deleted.")
                        // Database writes switch to databaseContext, while the query runs on
                        // GlobalScope's default dispatcher.
                        withContext(databaseContext) {
                            database.execute(DeleteDeviceMedia(mediaStoreId))
                        }
                        return@launch
                    }

                    // External storage not currently mounted.
                    if (Environment.getExternalStorageState() != Environment.MEDIA_MOUNTED) {
                        log.warning("External storage not currently mounted.")
                        return@launch
                    }

                    // The media store item exists and seems available.
                    val data = cursor.getString(0)
                    // A missing file is not deleted here. The rescan asks the scanner to refresh
                    // the entry, so a later check may find the row gone.
                    if (!File(data).exists()) {
                        log.err("Data not found.", DataNotFoundException(mediaStoreId, data))
                        MediaScannerConnection.scanFile(context, arrayOf(data), null, null)
                        return@launch
                    }

                    // A path containing ".trashed" means the file was moved to the trash.
                    if (data?.contains(".trashed") == true) {
                        log.info("Media is deleted.")
                        withContext(databaseContext) {
                            database.execute(DeleteDeviceMedia(mediaStoreId))
                        }
                        return@launch
                    }

                    // If the path changed, update it.
                    if (data != mediaPath) {
                        log.info("Media is Updated.")
                        withContext(databaseContext) {
                            database.execute(UpdateDeviceMedia(mediaStoreId, data))
                        }
                        return@launch
                    }
                }
            } catch (exception: SecurityException) {
                // A permission failure is only logged and leaves the database unchanged.
                log.warn("No permission to check if media is deleted.", exception)
            }
        }
    }

    /**
     * Returns the current path only when the row exists, storage is mounted and the file exists,
     * and returns null otherwise. Unlike the background check, it does not reject ".trashed"
     * paths.
     */
    fun getUpdatedPath(mediaStoreId: Long): String? {
        var resultPath: String? = null
        context.contentResolver.query(
            MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL, mediaStoreId),
            dataProjection, null, null, null
        ).use { cursor ->
            // The media store entity does not exist.
            if (cursor == null || !cursor.moveToNext()) {
                log.info("Media is deleted.")
                // Leaves only the lambda, so resultPath stays null.
                return@use
            }

            // External storage not currently mounted.
            if (Environment.getExternalStorageState() != Environment.MEDIA_MOUNTED) {
                log.warning("External storage not currently mounted.")
                return@use
            }

            // The media store item exists and seems available.
            val data = cursor.getString(0)
            if (!File(data).exists()) {
                log.err("Data not found.", DataNotFoundException(mediaStoreId, data))
                MediaScannerConnection.scanFile(context, arrayOf(data), null, null)
                return@use
            }

            resultPath = data
        }
        return resultPath
    }

    /**
     * Returns true when the media is missing, unmounted or trashed, false when it is usable, and
     * null when permission is denied.
     */
    fun isMediaNotAvailableOrTrashed(mediaStoreId: Long): Boolean? {
        return try {
            context.contentResolver.query(
                MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL, mediaStoreId),
                dataProjection, null, null, null
            ).use { cursor ->
                // The media store entity does not exist, so mark it as not available.
                if (cursor == null || !cursor.moveToNext()) {
                    UploadRunEntries.log.info("Media is deleted.")
                    // This is a non-local return from the whole function, and use still closes the
                    // cursor.
                    return true
                }

                // External storage not currently mounted.
                if (Environment.getExternalStorageState() != Environment.MEDIA_MOUNTED) {
                    UploadRunEntries.log.info("External storage not currently mounted.")
                    return true
                }

                // The media store item exists and seems available.
                val data = cursor.getString(0)
                // The && binds tighter than ||, so this reads as "file missing, or path non-null
                // and in the trash".
                if (!File(data).exists() || data != null && data.contains(".trashed")) {
                    UploadRunEntries.log.err("Data not found or trashed", DataNotFoundException(mediaStoreId, data))
                    return true
                }

                false
            }
        } catch (exception: SecurityException) {
            UploadRunEntries.log.err("No permission to check if media is deleted.", exception)
            null
        }
    }

    /**
     * Built and passed to the logger as the attached error, never thrown in this class.
     */
    class DataNotFoundException(
        val mediaStoreId: Long,
        val data: String
    ) : Exception("Media store item $mediaStoreId exists but data does not: $data")
}
