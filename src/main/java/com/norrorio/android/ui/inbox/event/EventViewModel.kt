/*
 * Backs the event (collection) screen: it reads navigation arguments from SavedStateHandle, loads
 * and pages the collection's media sorted by the current sort type, and exposes everything as one
 * immutable State in a StateFlow plus one-shot navigation Signals through a channel. User actions
 * (selecting, deleting, resending or cancelling uploads, changing sort) each update State through
 * copy and, where I/O is needed, launch work in viewModelScope against the repository, the
 * database and the uploader. Changing the sort stores the new sort type in State before reloading,
 * because the loader reads the sort type from State. Failed and placeholder media are identified
 * by ids of the form mediaId_collectionId.
 */
package com.norrorio.android.ui.inbox.event

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import com.norrorio.android.addMediaPlaceHolder
import com.norrorio.android.db.Database
import com.norrorio.android.db.queries2.UploadRunDeleteEntry
import com.norrorio.android.err
import com.norrorio.android.logging.logger
import com.norrorio.android.mediastore.MediaManager
import com.norrorio.android.ui.inbox.CollectionBaseViewModel
import com.norrorio.android.ui.navigation.ShowActions
import com.norrorio.android.ui.photos.SelectedMedia
import com.norrorio.android.upload.Uploader
import com.norrorio.android.warn
import com.norrorio.shared.SharedContainer
import com.norrorio.shared.collection.CollectionMedia
import com.norrorio.shared.collection.CollectionSortType
import com.norrorio.shared.collection.CombinedCollectionMedia
import com.norrorio.shared.collection.IdContainer
import com.norrorio.shared.collection.MediaDeletion
import com.norrorio.shared.collection.PagingCollectionRepository
import com.norrorio.shared.collection.PagingCombinedCollection
import com.norrorio.shared.upload.UploadHelper
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Holds UI state for one collection, chosen by the collectionId navigation argument.
 */
class EventViewModel(
    savedStateHandle: SavedStateHandle,
    internal val sharedContainer: SharedContainer,
    internal val pagingCollectionRepository: PagingCollectionRepository,
    internal val database: Database,
    val uploader: Uploader,
    private val mediaManager: MediaManager,
    private val uploadHelper: UploadHelper,
) : CollectionBaseViewModel(pagingCollectionRepository) {

    internal val log = logger()
    /**
     * The collection id is mandatory; without it construction throws, so the screen cannot open on
     * no collection.
     */
    internal val collectionId: String = savedStateHandle["collectionId"]
        ?: error("Required value was null.")
    private val detailsShow: String? = savedStateHandle["collectionDetailsShow"]
    private val initialMediaId: String? = savedStateHandle["collectionMediaId"]
    private var initialCommentId: String? = savedStateHandle["collectionMediaCommentId"]
    private val mediaShow: String? = savedStateHandle["collectionMediaShowArg"]
    private val scrollTo: String? = savedStateHandle["collectionDetailsScrollTo"]

    /**
     * Capacity 1 with DROP_OLDEST makes send never suspend; if init sends NavigateToDetail and
     * then NavigateToAddMedia before anyone collects, only NavigateToAddMedia is left to deliver.
     */
    internal val signalChannel = Channel<Signal>(
        1,
        BufferOverflow.DROP_OLDEST
    )
    /**
     * receiveAsFlow hands each signal to a single collector once, so signals act as one-shot
     * events rather than replayed state.
     */
    val signalFlow = signalChannel.receiveAsFlow()

    /**
     * Internal so code elsewhere in the module can write it, while outside callers see only the
     * read-only stateFlow.
     */
    internal val _stateFlow = MutableStateFlow(State())
    val stateFlow: StateFlow<State> = _stateFlow



    var cachedCombinedCollection: PagingCombinedCollection? = null

    /**
     * Kept so a reload can cancel the previous paging collection before starting the next.
     */
    private var collectionDetailJob: Job? = null

    init {
        // If a media ID is provided here, navigate to its detail
        initialMediaId?.let {
            viewModelScope.launch {
                signalChannel.send(
                    Signal.NavigateToDetail(
                        collectionId,
                        it,
                        CollectionSortType.DateAdded,
                        initialCommentId,
                        mediaShow
                    )
                )
            }
        }
        // Resets State to its defaults with the DateAdded sort, matching the sort type passed in
        // the detail signal above.
        viewModelScope.launch {
            _stateFlow.value = State(sortType = CollectionSortType.DateAdded)
        }

        // The first load shows the loading indicator; sort-triggered reloads do not.
        getCollectionDetail(true)

        viewModelScope.launch {
            // A media-picker show argument opens the add-media screen straight away.
            if (detailsShow == ShowActions.MediaPicker.value) {
                signalChannel.send(Signal.NavigateToAddMedia)
            }
        }
    }

    private fun getCollectionDetail(shouldShowLoading: Boolean = false) {
        // Remove original value, allows we listen for a new value.
        cachedCombinedCollection = null

        // Cancelling first means only the latest sort's paging stream keeps feeding
        // updateCollectionDetail.
        collectionDetailJob?.cancel()
        collectionDetailJob = viewModelScope.launch {
            _stateFlow.value = _stateFlow.value.copy(
                isLoading = shouldShowLoading
            )
            try {
                // The collection must be fetched before its paging is requested; a failure in
                // either step lands in the generic catch and is only logged.
                pagingCollectionRepository.ensureCollectionFetched(collectionId)
                val paging = pagingCollectionRepository.getCombinedCollectionPaging(
                    collectionId,
                    excludePostsSeenBefore = -1,
                    sortBy = _stateFlow.value.sortType
                )

                // collectLatest does not return while the paging flow stays active, so the finally
                // below runs when the job is cancelled or fails.
                paging.collectLatest { combinedCollection ->
                    updateCollectionDetail(combinedCollection)
                }
            } catch (e: CancellationException) {
                // A newer sort replaced this collection; that is no failure.
                throw e
            } catch (e: Exception) {
                warn(log, "Failed to fetch event details", e)
            } finally {
                _stateFlow.value = _stateFlow.value.copy(
                    isLoading = false
                )
            }
        }
    }

    fun addMedia(collectionId: String, media: List<SelectedMedia>) {
        // Set synchronously so the UI shows sharing before the launched upload work starts.
        _stateFlow.value = _stateFlow.value.copy(
            sharing = true
        )
        viewModelScope.launch {
            addMediaToCollection(media, collectionId)
        }
    }

    /**
     * Looks up the media store item's current path so the placeholder shows the local file until
     * the upload finishes.
     */
    internal suspend fun addMediaPlaceHolder(collectionId: String, mediaStoreId: Long) {
        pagingCollectionRepository.addMediaPlaceHolder(
            collectionId,
            mediaStoreId,
            mediaManager.getUpdatedPath(mediaStoreId),
        )
    }

    /**
     * Toggles membership: with {A} selected, passing A gives {} and passing B gives {A, B}.
     */
    fun setSelectedMedia(media: CollectionMedia) {
        val selectedList = _stateFlow.value.selectedMediaList
        _stateFlow.update { state ->
            val newSelectedList = if (selectedList.contains(media)) {
                selectedList.minus(media)
            } else {
                selectedList.plus(media)
            }
            state.copy(selectedMediaList = newSelectedList)
        }
    }

    /**
     * Replaces the whole selection rather than merging with it.
     */
    fun selectAllMedia(mediaSet: Set<CollectionMedia>) {
        _stateFlow.update { currentState ->
            currentState.copy(selectedMediaList = mediaSet)
        }
    }

    /**
     * The owner role may always delete; other users may delete only if every selected item was
     * added by them, and an empty selection yields true because all is true on an empty set.
     */
    fun checkDeletePermission(role: String) {
        if (role == "owner") {
            _stateFlow.update { currentState ->
                currentState.copy(
                    userHasPermissionToDeleteSelected = true
                )
            }
        } else {
            viewModelScope.launch {
                val userId = sharedContainer.loginManager.requireLoginInfo().userId
                // Evaluated once against the selection at call time, so a later selection change
                // needs another call.
                val listOfOwnMedia = _stateFlow.value.selectedMediaList.all {
                    userId == it.added_by
                }
                _stateFlow.update { currentState ->
                    currentState.copy(
                        userHasPermissionToDeleteSelected = listOfOwnMedia
                    )
                }
            }
        }
    }

    fun setPreviewMedia(media: CollectionMedia?) {
        _stateFlow.update { currentState ->
            currentState.copy(
                previewMedia = media
            )
        }
    }

    fun setSelectedDataEmpty() {
        _stateFlow.update { currentState ->
            currentState.copy(selectedMediaList = emptySet())
        }
    }

    /**
     * Each item is deleted in its own try, so one failure is logged and the remaining items are
     * still attempted; the selection is not cleared here.
     */
    fun deleteSelectedMedia() {
        viewModelScope.launch {
            val userId = sharedContainer.loginManager.requireLoginInfo().userId
            _stateFlow.value.selectedMediaList.forEach {
                try {
                    pagingCollectionRepository.deleteMedia(it, userId)
                } catch (e: Exception) {
                    err(log, "Failed to remove media", e)
                }
            }
        }
    }

    fun resetChosenFailedMedia() {
        _stateFlow.value = _stateFlow.value.copy(chosenFailedMedia = null)
    }

    fun setChosenFailedMedia(media: CollectionMedia) {
        _stateFlow.value = _stateFlow.value.copy(chosenFailedMedia = media)
    }

    /**
     * The sort type must be stored before reloading, since getCollectionDetail reads it from
     * State.
     */
    fun setSelectedSortOption(sortBy: CollectionSortType) {
        _stateFlow.value = _stateFlow.value.copy(sortType = sortBy)
        getCollectionDetail()
    }

    /**
     * Re-registers the chosen failed item in the database, restores its placeholder and enqueues
     * the uploader; a media_id that is not numeric throws in toLong and ends in the catch.
     */
    fun resendFailedMedia() {
        val chosenMedia = _stateFlow.value.chosenFailedMedia
        chosenMedia?.let { media ->
            _stateFlow.value = _stateFlow.value.copy(sharing = true)
            viewModelScope.launch {
                try {
                    database.uploadToCollection(
                        media.media_id.toLong(),
                        media.collection_id
                    )

                    addMediaPlaceHolder(media.collection_id, media.media_id.toLong())
                    uploader.enqueue(database, sharedContainer.uploadHelper)

                } catch (e: Exception) {
                    err(log, "Failed to resend failed media in EventViewModel.", e)
                } finally {
                    _stateFlow.value = _stateFlow.value.copy(sharing = false)
                }
            }
        }
        // Runs without waiting for the coroutine; the coroutine still holds the captured media.
        resetChosenFailedMedia()
    }

    /**
     * Resends every failed item from the first emission of the failedMedia flow.
     */
    fun resendAllFailedMedia(){
        _stateFlow.value = _stateFlow.value.copy(sharing = true)
        viewModelScope.launch {
            try {
                val failedMedias = _stateFlow.value.failedMedia.first()
                val mediaToUpload = mutableListOf<Long>()
                // This local shadows the view model's collectionId and takes the first failed
                // item's collection; with no failed items it is empty and the loop below does
                // nothing.
                var collectionId = if (failedMedias.isNotEmpty()) failedMedias[0].collection_id else ""
                failedMedias.forEach { media ->
                    mediaToUpload.add(media.id.substringBefore("_").toLong())
                }
                mediaToUpload.forEach {
                    database.uploadToCollection(it, collectionId)
                    addMediaPlaceHolder(collectionId, it)
                }
                // Skips enqueueing when nothing was re-registered.
                if(mediaToUpload.isNotEmpty()) {
                    uploader.enqueue(database, sharedContainer.uploadHelper)
                }
            } catch (e: Exception) {
                err(log, "Failed to resend all failed medias.", e)
            } finally {
                _stateFlow.value = _stateFlow.value.copy(sharing = false)
            }
        }
    }

    /**
     * Does nothing when no failed item is chosen; the choice is cleared only after the placeholder
     * deletion returns.
     */
    fun deleteFailedMedia() {
        _stateFlow.value.chosenFailedMedia?.let {
            viewModelScope.launch {
                pagingCollectionRepository.deletePlaceHolderMedia(
                    MediaDeletion(IdContainer(it.media_id + "_" + it.collection_id), IdContainer(it.collection_id))
                )
                resetChosenFailedMedia()
            }
        }
    }

    /**
     * Removes the queued upload row and its placeholder, then handles the uploader depending on
     * whether this media is the one uploading right now.
     */
    fun cancelMediaUpload(media: CollectionMedia) {
        viewModelScope.launch {
            database.removeUploadToCollection(media.media_id.toLong(), media.collection_id)
            pagingCollectionRepository.deletePlaceHolderMedia(
                MediaDeletion(
                    IdContainer(media.media_id + "_" + media.collection_id),
                    IdContainer(media.collection_id)
                )
            )
            val uploadInfo = uploader.currentMediaUploadStatus.value
            // When nothing is uploading, or another item is, only this item's upload-run entry is
            // dropped and the current upload goes on.
            if (
                uploadInfo == null ||
                uploadInfo.mediaId != media.id.substringBefore("_").toLong()
            ) {
                database.execute(UploadRunDeleteEntry(media.id.substringBefore("_").toLong()))
            } else {
                // The active upload is this item, so the uploader is stopped and restarted to
                // continue with the rest of the queue; a failed restart is only logged.
                uploader.cancel()
                try {
                    uploader.restart(database, uploadHelper)
                } catch (e: Exception) {
                    err(log, "Failed to restart uploader", e)
                }
            }
        }
    }

    fun setMediasViewed() {
        viewModelScope.launch {
            // Clears the new-media markers for this view model's collection, not for any id passed
            // in.
            pagingCollectionRepository.clearNewCollectionMedias(collectionId)
        }
    }

    /**
     * One-shot events for the screen, delivered through signalChannel.
     */
    sealed class Signal {
        data class NavigateToDetail(
            val collectionId: String,
            val mediaId: String,
            val sortType: CollectionSortType,
            val commentId: String?,
            val show: String?
        ) : Signal()

        object NavigateToAddMedia : Signal()
        object SharingError : Signal()
    }

    /**
     * Immutable screen state; every change goes through copy, and several fields are flows that
     * the UI collects on its own.
     */
    data class State(
        val isLoading: Boolean = false,
        val id: String = "",
        val title: String = "",
        val titleSet: Boolean = false,
        val unKnownUserCount: Int = 0,
        val collectionTitle: String? = null,
        val showSettingDot: Boolean = false,
        val avatarsFlow: Flow<List<*>> = flowOf(emptyList<Any>()),
        val participantCount: Flow<Int> = flowOf(0),
        val mediaList: Flow<PagingData<CombinedCollectionMedia>>? = null,
        val participantWritable: Boolean = false,
        val userRole: Flow<String?> = flowOf(null),
        val sharing: Boolean = false,
        val failedMedia: Flow<List<CollectionMedia>> = flowOf(emptyList()),
        val chosenFailedMedia: CollectionMedia? = null,
        val sortType: CollectionSortType = CollectionSortType.DateAdded,
        val selectedMediaList: Set<CollectionMedia> = emptySet(),
        val previewMedia: CollectionMedia? = null,
        val collectionPrivacyMode: String = "",
        val userHasPermissionToDeleteSelected: Boolean = false
    )
}
