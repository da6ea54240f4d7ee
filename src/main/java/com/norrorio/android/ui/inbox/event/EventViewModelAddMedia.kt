/*
 * Adds picked media to a collection: items with a reference are shared in one repository call, the
 * others get an upload row and placeholder each, and the sharing flag in state is cleared on every
 * exit, including cancellation.
 */
package com.norrorio.android.ui.inbox.event

import com.norrorio.android.err
import com.norrorio.android.ui.photos.SelectedMedia
import com.norrorio.android.warn
import java.util.concurrent.CancellationException

internal suspend fun EventViewModel.addMediaToCollection(media: List<SelectedMedia>, collectionId: String) {
    try {
        // Media with a reference is shared directly; the rest is uploaded from the media store.
        val mediaToShare = media.mapNotNull { it.reference }
        // Items with neither a reference nor a media-store id are dropped.
        val mediaToUpload = media.filter { it.reference == null }
            .mapNotNull { it.mediaStoreId }

        if (mediaToShare.isNotEmpty()) {
            try {
                pagingCollectionRepository.shareMedia(collectionId, mediaToShare)
            } catch (e: CancellationException) {
                // Rethrown so that coroutine cancellation is not swallowed by the Throwable catch
                // below.
                throw e
            } catch (e: Throwable) {
                warn(log, "Failed to add media to collection.", e)
                signalChannel.send(EventViewModel.Signal.SharingError)
                // A sharing failure stops before any upload row is written; the finally block
                // still clears sharing.
                return
            }
        }
        mediaToUpload.forEach { mediaStoreID ->
            database.uploadToCollection(mediaStoreID, collectionId)
            addMediaPlaceHolder(collectionId, mediaStoreID)
        }
        if (mediaToUpload.isNotEmpty()) {
            // The uploader is enqueued once, after every upload row exists.
            uploader.enqueue(database, sharedContainer.uploadHelper)
        }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        err(log, "Failed to add media to collection.", e)
    } finally {
        _stateFlow.value = _stateFlow.value.copy(sharing = false)
    }
}
