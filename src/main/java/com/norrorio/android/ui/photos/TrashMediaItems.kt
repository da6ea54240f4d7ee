package com.norrorio.android.ui.photos

import android.app.Activity
import android.os.Build
import android.provider.MediaStore
import com.norrorio.shared.network.model.DeviceMedia
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext

/**
 * Trashes each of the given items in the cloud, together with their duplicates,
 * and removes them locally. Items with a MediaStore id are deleted from the
 * media store directly before Android R; from R on they are handed to the
 * state as [DeviceMedia] to trash. Logs the trash count to analytics once done.
 */
suspend fun PhotosViewModel.trashMediaItems(mediaToDelete: List<Trashable>, activity: Activity) {
    // A failure on any item stops the remaining items and skips the analytics call; items already
    // trashed stay trashed.
    try {
        mediaToDelete.forEach { md ->
            val ids = mutableListOf<String>().apply { md.mediaId?.let { add(it) } }
            // For duplicates, also include the media ID of the duplicates
            val timelineEntry = withContext(dbContext) {
                QueryRemoteEntryAction(md.mediaId, this@trashMediaItems)()
            }
            if (timelineEntry != null) {
                ids.addAll(timelineEntry.duplicateMediaIds)
            }

            // Each id is trashed in the cloud before its local row is removed, so a failed cloud
            // call leaves the local row in place.
            ids.forEach {
                myPhotosService.trashMedia(it)
                withContext(dbContext) {
                    DeleteMediaTimelineAction(this@trashMediaItems, it)()
                }
            }
        }
        // Items without a MediaStore id exist only in the cloud, so there is nothing to delete on
        // the device.
        val itemsWithId = mediaToDelete.filter { it.mediaStoreId != null }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            val mediaStoreIds = itemsWithId.map { it.mediaStoreId }
            mediaStoreIds.forEach {
                val uri = MediaStore.Files.getContentUri("external")
                    .buildUpon().appendPath(it.toString()).build()

                log.info("Deleting from media store: $uri")
                // A null content resolver counts as zero rows, so the database row is kept.
                val rows = activity.contentResolver?.delete(uri, null, null) ?: 0
                if (rows > 0 && it != null) {
                    withContext(dbContext) {
                        DeleteDeviceMediaAction(this@trashMediaItems, it)()
                    }
                }
            }
        } else {
            val mediums = itemsWithId.map {
                // The `!!` cannot fail because of the filter above. Video maps to 2 and everything
                // else to 1.
                DeviceMedia(it.mediaStoreId!!, if (it.isVideo) 2 else 1, "", -1L, null)
            }
            // An empty list leaves the state untouched instead of setting an empty trash list.
            if (mediums.isNotEmpty()) {
                _state.update { st ->
                    st.copy(
                        mediaToBeDelete = mediums
                    )
                }
            }
        }
        // Counts every requested item, including those with no MediaStore id.
        analytics.logTrash(mediaToDelete.size)
    } catch (e: CancellationException) {
        throw e
    } catch (t: Throwable) {
        log.error("Failed to trash media: $t")
    }
}
