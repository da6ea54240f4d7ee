/*
 * Shares incoming media into collections that the user picks, on a direct-share screen. The media
 * are device media-store ids, existing references, or both, parsed from the saved-state arguments.
 * A search term and a set of selected collection ids feed two flows, which are merged with the
 * loading and done flags into one nullable state. Sharing reads the selection from that state,
 * writes per-collection records and then enqueues uploads. Verification prompts and share errors
 * go to the UI as one-off signals through a conflated channel.
 */
package com.norrorio.android.ui.directshare

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import com.norrorio.android.addMediaPlaceHolder
import com.norrorio.android.db.Database
import com.norrorio.android.err
import com.norrorio.android.logging.logger
import com.norrorio.android.mediastore.MediaManager
import com.norrorio.android.upload.Uploader
import com.norrorio.shared.collection.CollectionParticipant
import com.norrorio.shared.collection.CombinedCollectionItem
import com.norrorio.shared.collection.PagingCollectionRepository
import com.norrorio.shared.login.LoginManager
import com.norrorio.shared.upload.UploadHelper
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class DirectShareViewModel(
    savedStateHandle: SavedStateHandle,
    val collectionRepository: PagingCollectionRepository,
    val loginManager: LoginManager,
    private val uploader: Uploader,
    private val database: Database,
    private val uploadHelper: UploadHelper,
    private val mediaManager: MediaManager,
) : ViewModel() {
    data class State(
        val combinedCollection: Flow<PagingData<CombinedCollectionItem>>,
        val eventSelection: List<CombinedCollectionItem>,
        val loading: Boolean,
        val done: Boolean,
    ) {
        /**
         * Computed once per State instance, so selected items that repeat an id collapse to a
         * single entry.
         */
        val selectionIdSet = eventSelection.map { it.collection.id }.toSet()
    }

    /**
     * A comma-separated argument such as "a,b" becomes ["a", "b"]; a missing key leaves the list
     * null.
     */
    private val references = savedStateHandle.get<String>("references")?.split(",")
        ?.filter { it.isNotEmpty() }
        ?.map { it.trim() }
    /**
     * Each entry must parse as a Long, or toLong throws and construction fails.
     */
    private val mediaStoreIds = savedStateHandle.get<String>("mediaStoreIds")?.split(",")
        ?.filter { it.isNotEmpty() }
        ?.map { it.trim().toLong() }

    private val log = logger()

    sealed class Signal {
        object NavigateToVerificationFlow: Signal()
        object ShareError: Signal()
        data class ShareToOthers(val shareUrl: String) : Signal()
    }
    /**
     * With capacity 1 and DROP_OLDEST, send never suspends, and a signal sent with no collector
     * waiting replaces any older undelivered one.
     */
    private val _signalChannel: Channel<Signal> =
        Channel<Signal>(
            capacity = 1, // Conflate
            onBufferOverflow = BufferOverflow.DROP_OLDEST, // Conflate
        )
    val signalFlow = _signalChannel.receiveAsFlow()

    init {
        // At least one media source is required, so an empty share cannot reach
        // shareMediaToCollection.
        if (mediaStoreIds.isNullOrEmpty() && references.isNullOrEmpty()) throw IllegalStateException("Both mediaStoreIds and references can't be empty")
        viewModelScope.launch {
            if (!loginManager.isUserVerified()) {
                _signalChannel.send(Signal.NavigateToVerificationFlow)
            }
        }
    }

    var filterTerm by mutableStateOf("")

    private val _eventSelectionIdState = MutableStateFlow<Set<String>>(setOf())
    /**
     * Each new id set cancels the flows built for the previous set. combine rejects an empty list
     * of flows, so an empty selection maps to flowOf(listOf()). Collections that resolve to null
     * are dropped, and nothing is emitted until every selected collection has emitted once.
     */
    private val _eventSelectionFlow = _eventSelectionIdState
        .flatMapLatest { selectionIds ->
            val selectionFlows = selectionIds.map { id ->
                collectionRepository.getCombinedCollection(id)
            }
            if (selectionFlows.isEmpty()) {
                flowOf(listOf())
            } else {
                combine(selectionFlows) {
                    it.filterNotNull()
                }
            }
        }

    /**
     * snapshotFlow observes the Compose state filterTerm, so every edit builds a fresh paging
     * query scoped to the logged-in user.
     */
    private val _filteredCollectionPagingFlow = snapshotFlow { filterTerm }.map {
        collectionRepository.getAllCombinedCollectionsPaging(
            searchTerm = it,
            unique = true,
            userId = loginManager.requireLoginInfo().userId
        )
    }

    private val _loadingState = MutableStateFlow(false)
    private val _doneState = MutableStateFlow(false)

    /**
     * Stays null until all four sources have emitted; upstream collection continues for 5 seconds
     * after the last subscriber leaves.
     */
    val state = combine(
        _filteredCollectionPagingFlow,
        _eventSelectionFlow,
        _loadingState,
        _doneState,
        ::State
    ).stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5000),
            initialValue = null
        )

    fun addSelection(collectionId: String) {
        _eventSelectionIdState.update {
            it + collectionId
        }
    }

    fun removeSelection(collectionId: String) {
        _eventSelectionIdState.update {
            it - collectionId
        }
    }

    fun clearSelection() {
        _eventSelectionIdState.update { setOf() }
    }

    fun shareToSelectedEvents() {
        // Prevents overlapping shares while one is running; a null state counts as not loading.
        if (state.value?.loading != true) {
            viewModelScope.launch {
                _loadingState.value = true
                try {
                    shareMediaToCollection(mediaStoreIds.orEmpty(), references.orEmpty())
                    // Reached only if every step succeeded; the finally block clears loading on
                    // success and failure alike.
                    _doneState.value = true
                } catch (e: Exception) {
                    log.err("Failed in direct share", e)
                    _signalChannel.send(Signal.ShareError)
                } finally {
                    _loadingState.value = false
                }
            }
        }
    }

    private suspend fun shareMediaToCollection(mediaStoreIds: List<Long>, references: List<String>) {
        // For each collection in the current resolved selection, the references are shared, the
        // user is added as a participant, and each device media item is queued for that collection
        // with a placeholder.
        state.value?.eventSelection?.map { it.collection.id }?.forEach { collectionId ->
            collectionRepository.shareMedia(collectionId, references)
            collectionRepository.addOrIgnoreCollectionParticipant(
                CollectionParticipant(
                    id = loginManager.requireLoginInfo().userId,
                    collection_id = collectionId,
                    role = "participant",
                ),
            )
            mediaStoreIds.forEach { mediaId ->
                database.uploadToCollection(mediaId, collectionId)
                collectionRepository.addMediaPlaceHolder(
                    collectionId,
                    mediaId,
                    mediaManager.getUpdatedPath(mediaId),
                )
            }
        }
        // One enqueue covers all collections, and only when device media exist; a references-only
        // share needs no upload.
        if (mediaStoreIds.isEmpty()) return
        uploader.enqueue(database, uploadHelper)
    }
}
