/*
 * Creates a new collection from the picked media and reports progress through one State flow. On
 * construction it copies the logged-in user's public profile into the state and keeps it updated.
 * createCollection makes an empty collection and records its id. addMedia then shares items that
 * have a reference in one call. Items with only a media store id are recorded in the database,
 * given placeholders and passed to the uploader.
 */
package com.norrorio.android.ui.inbox.newEvent

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.norrorio.android.addMediaPlaceHolder
import com.norrorio.android.db.Database
import com.norrorio.android.err
import com.norrorio.android.logging.logger
import com.norrorio.android.mediastore.MediaManager
import com.norrorio.android.ui.photos.SelectedMedia
import com.norrorio.android.upload.Uploader
import com.norrorio.android.warn
import com.norrorio.shared.SharedContainer
import com.norrorio.shared.collection.PagingCollectionRepository
import com.norrorio.shared.publicprofile.PublicProfile
import java.util.concurrent.CancellationException
import java.util.logging.Logger
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class NewEventViewModel(
    private val shared: SharedContainer,
    private val pagingCollectionRepository: PagingCollectionRepository,
    private val database: Database,
    private val uploader: Uploader,
    private val mediaManager: MediaManager,
    val savedStateHandle: SavedStateHandle
) : ViewModel() {
    private val log: Logger = logger()

    /**
     * collectionId stays empty until createCollection stores the new id; goToNewEvent only ever
     * changes from false to true.
     */
    data class State(
        val publicProfile: PublicProfile? = null,
        val collectionId: String = "",
        val goToNewEvent: Boolean = false
    )

    private val _stateFlow: MutableStateFlow<State> = MutableStateFlow(
        State()
    )

    val stateFlow: StateFlow<State> = _stateFlow

    init {
        viewModelScope.launch {
            val loginInfo = shared.loginManager.requireLoginInfo()
            shared.publicProfileRepository.getPublicProfileFlow(loginInfo.userId)
                .collectLatest {
                    _stateFlow.value = _stateFlow.value.copy(
                        publicProfile = it
                    )
                }
        }
    }

    fun createCollection(media: List<SelectedMedia>) {
        viewModelScope.launch {
            val collection = pagingCollectionRepository.createCollection(null)
            // The id is stored before any media is added, so collectionId is already set when
            // goToNewEvent becomes true.
            _stateFlow.value = _stateFlow.value.copy(
                collectionId = collection.id
            )
            // If createCollection throws, this is never reached and goToNewEvent stays false.
            addMedia(collection.id, media)
        }
    }

    private fun addMedia(collectionId: String, media: List<SelectedMedia>) {
        viewModelScope.launch {
            try {
                val remoteMedia: MutableList<String> = mutableListOf()
                val localMedia: MutableList<Long> = mutableListOf()
                // An item with both a reference and a media store id goes only to remoteMedia; an
                // item with neither is dropped.
                for (s in media) {
                    if (s.reference != null) {
                        remoteMedia.add(s.reference)
                    } else {
                        s.mediaStoreId?.let { localMedia.add(it) }
                    }
                }
                if (remoteMedia.isNotEmpty()) {
                    // A failed share stops here; local media is not uploaded then
                    try {
                        pagingCollectionRepository.shareMedia(collectionId, remoteMedia)
                    } catch (e: CancellationException) {
                        // Rethrown so that cancelling the scope is not logged as a failed share.
                        throw e
                    } catch (e: Throwable) {
                        log.warn("Failed to add media to collection.", e)
                        return@launch
                    }
                }
                // Each local id is written to the database before its placeholder is added.
                for (id in localMedia) {
                    database.uploadToCollection(id, collectionId)
                    addMediaPlaceHolder(collectionId, id)
                }
                if (localMedia.isNotEmpty()) {
                    // Enqueued once, after all local rows are written, rather than once per item.
                    uploader.enqueue(database, shared.uploadHelper)
                }
            } catch (e: Exception) {
                log.err("Failed to add media to collection.", e)
            } finally {
                _stateFlow.value = _stateFlow.value.copy(
                    goToNewEvent = true
                )
            }
        }
    }

    private suspend fun addMediaPlaceHolder(collectionId: String, id: Long) {
        pagingCollectionRepository.addMediaPlaceHolder(
            collectionId,
            id,
            mediaManager.getUpdatedPath(id)
        )
    }
}
