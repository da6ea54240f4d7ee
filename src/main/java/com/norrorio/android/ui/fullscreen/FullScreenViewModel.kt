/*
 * The view model backs a full-screen pager over the device timeline. It first fills a list with
 * one null slot per timeline entry, fills single slots when the pager asks for a position, and
 * reshapes the list as database events arrive. The list and the download progress are combined
 * into one State stream, where an empty list means everything was deleted. Downloads, trashing and
 * media-store removal run in viewModelScope. On Android R and later, media-store items go to the
 * screen through mediaToBeDelete, and completeMediaRemoval finishes the job once the screen
 * reports a result code.
 */
package com.norrorio.android.ui.fullscreen

import android.app.Activity
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.norrorio.android.common.DownloadState
import com.norrorio.android.common.ProgressType
import com.norrorio.android.db.DeviceTimelineCountChanged
import com.norrorio.android.db.DeviceTimelineEntryDeleted
import com.norrorio.android.db.DeviceTimelineEntryInserted
import com.norrorio.android.db.DeviceTimelineEntryMoved
import com.norrorio.android.db.DeviceTimelineEntryUploaded
import com.norrorio.android.db.Manager
import com.norrorio.android.db.operations.DeleteDeviceMedia
import com.norrorio.android.db.operations.DeleteRemoteTimelineEntry
import com.norrorio.android.db.queries.MediaPosition
import com.norrorio.android.db.queries.queryDeviceTimelineCount
import com.norrorio.android.db.queries.queryDeviceTimelinePosition
import com.norrorio.android.db.queries.queryRemoteTimelineEntry
import com.norrorio.android.err
import com.norrorio.android.logging.Analytics
import com.norrorio.android.logging.logger
import com.norrorio.android.mediastore.MediaDownloadService
import com.norrorio.android.ui.freeupspace.FreeUpSpaceContract
import com.norrorio.android.ui.inbox.details.Media
import com.norrorio.android.ui.photos.Trashable
import com.norrorio.android.util.getContentUri
import com.norrorio.shared.network.model.DeviceMedia
import com.norrorio.shared.network.model.MediaType
import com.norrorio.shared.photos.MyPhotosService
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update

class FullScreenViewModel(
    savedStateHandle: SavedStateHandle,
    private val databaseManager: Manager,
    private val mediaDownloadService: MediaDownloadService,
    private val dbContext: CoroutineContext,
    private var myPhotosService: MyPhotosService,
    private var analytics: Analytics,
    val deleteMediaContract: FreeUpSpaceContract
) : ViewModel() {

    /**
     * Only the most recently started download is kept here, so cancelDownload can stop only that
     * one.
     */
    private var downloadJob: Job? = null

    @Volatile
    private var mediaListJob: Job? = null

    private val log = logger("FullScreenViewModel")
    /**
     * The "position" argument is required, and checkNotNull throws IllegalStateException when it
     * is absent. It is passed unchanged into every Success as initIndex.
     */
    private val initialIndex: Int = checkNotNull(savedStateHandle.get<Int>("position"))
    private val progressFlow: MutableStateFlow<ProgressType?> = MutableStateFlow(null)
    /**
     * Null means the timeline count is not loaded yet. Otherwise there is one slot per timeline
     * entry, and a null slot has not been fetched from the database yet.
     */
    private val mediaListFlow: MutableStateFlow<MutableList<Media?>?> = MutableStateFlow(null)
    /**
     * This is the last position requested through addMediaToList. It is fetched again after count
     * changes, inserts and moves rebuild or reorder the list.
     */
    private var lastPosition = 0

    //This is for scoped storage allow the user to perform the delete operation
    val mediaToBeDelete = MutableStateFlow<List<DeviceMedia>>(listOf())

    /**
     * A null list maps to Loading, an empty list to Deleted (for example a timeline count of 0),
     * and anything else to Success. WhileSubscribed(5000) keeps the upstream running for five
     * seconds after the last collector leaves.
     */
    val state: StateFlow<State> = combine(mediaListFlow, progressFlow) { mediaList, progress ->
        when {
            mediaList?.isEmpty() == true -> State.Deleted
            mediaList != null -> State.Success(mediaList, progress, initialIndex)
            else -> State.Loading
        }
    }
        .onStart { emit(State.Loading) }
        .catch { emit(State.Error) }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), State.Loading)

    /**
     * getMediaList runs first so that mediaListJob is already set when an observer event calls
     * addMediaToList.
     */
    init {
        getMediaList()
        addMediaObservers()
    }

    /**
     * function to start downloading media
     * @param mediaId the id of the media
     */
    fun downLoadMedia(
        mediaId: String
    ) {
        // An empty Downloading value shows that a download has started before the coroutine
        // reports any bytes.
        progressFlow.value = ProgressType.Downloading()
        downloadJob = viewModelScope.launch(Dispatchers.IO) {
            try {
                mediaDownloadService.download(
                    mediaId = mediaId,
                    onDownload = { progress, max ->
                        progressFlow.value = ProgressType.Downloading(progress, max)
                    }
                )
                // Completion is signalled with zero progress values and the SUCCESS state.
                progressFlow.value = ProgressType.Downloading(0, 0, DownloadState.SUCCESS)
            } catch (t: Throwable) {
                // This catches Throwable, which includes the CancellationException from
                // cancelDownload, so a cancelled download also ends as FAILED.
                progressFlow.value = ProgressType.Downloading(0, 0, DownloadState.FAILED)
            }
        }
    }

    /** this function cancels the download  **/
    fun cancelDownload() {
        downloadJob?.let {
            if (!it.isCancelled)
                it.cancel()
        }
    }

    /** this function finishes downloads and set progressFlow to null  **/
    fun finishDownload() {
        progressFlow.value = null
    }

    /**
     * function try finds new position of the media with given id else -1
     */
    fun findNewPositionOfMedia(id:String, previousPosition: Int): Int {
        // Queries the database for each position from previousPosition up to the list size and
        // stops at the first entry whose id matches. For example, with size 10, previous 3 and the
        // media now at 5, it queries 3, 4 and 5 and returns 5. Before the list loads, only
        // previousPosition is checked. It returns -1 when nothing matches or when previousPosition
        // is at or beyond the end. The queries run on the caller's thread.
        var newPosition = -1
        val endIndex = mediaListFlow.value?.size ?: previousPosition + 1
        val tempList = mediaListFlow.value?.toMutableList()

        for (position in previousPosition until endIndex) {
            val media = convertMediaPositionToMedia(databaseManager.queryDeviceTimelinePosition(position))?.also {
                    if (!tempList.isNullOrEmpty() && position < tempList.size)
                        tempList[position] = it
                }
            if (media?.id == id) {
                newPosition = position
            }
            if (newPosition != -1) break;
        }
        return newPosition
    }

    /**
     * function calculates the number of items on timeline
     * then fill mediaListFlow with null placeholders
     */
    private fun getMediaList() {
        // Emits a list of dataCount nulls, so a count of 3 gives [null, null, null]. This replaces
        // any slots already filled.
        mediaListJob = viewModelScope.launch(Dispatchers.IO) {
            val emptyList = mutableListOf<Media?>()
            val dataCount = databaseManager.queryDeviceTimelineCount()
            emptyList.addAll(MutableList(dataCount) { null })
            mediaListFlow.emit(emptyList)
        }
    }

    /**
     * function to fetch media from db for a given position
     */
    fun addMediaToList(position: Int) {
        // The pending job is captured before launching, so the fetch waits for the placeholder
        // list requested before this call. Without that, the update could land on a null or old
        // list and then be overwritten by the new placeholders.
        lastPosition = position
        val pendingList = mediaListJob
        viewModelScope.launch(Dispatchers.IO) {
            pendingList?.join()
            val newData = databaseManager.queryDeviceTimelinePosition(position)

            // A conversion result of null leaves the list unchanged. Positions outside the list
            // are ignored, and a list that is still null stays null.
            convertMediaPositionToMedia(newData)?.let { media ->
                mediaListFlow.update { current ->
                    current?.toMutableList()?.also { tempList ->
                        if (tempList.isNotEmpty() && position < tempList.size)
                            tempList[position] = media
                    }
                }
            }
        }
    }

    /**
     * function adds observers for device timeline changes to the db
     */
    private fun addMediaObservers() {
        // Events are handled on whatever thread the manager delivers them on. The Uploaded branch
        // also queries the database synchronously there.
        databaseManager.addObserver(this) { dbEvent ->
            when (dbEvent) {
                is DeviceTimelineCountChanged -> {
                    // getMediaList assigns the new job before addMediaToList captures it, so the
                    // refetch of the last viewed position waits for the rebuilt list.
                    getMediaList()
                    addMediaToList(lastPosition)
                }

                is DeviceTimelineEntryInserted -> {
                    // An insert shifts positions, so the list is rebuilt and the last viewed
                    // position is fetched again, the same way as for a count change.
                    getMediaList()
                    addMediaToList(lastPosition)
                }

                is DeviceTimelineEntryMoved -> {
                    // moves media from old position to new position,
                    // and insert updated list to mediaListFlow
                    val tempEmptyList = mediaListFlow.value?.toMutableList()
                    // For example, with [A, B, C], old 0 and new 2: removing A gives [B, C], and
                    // adding at 2 gives [B, C, A].
                    if (!tempEmptyList.isNullOrEmpty()) {
                        // The entry is moved only when both positions are inside the list.
                        // Otherwise the list is re-emitted as it was.
                        if(dbEvent.oldPosition < tempEmptyList.size && dbEvent.newPosition < tempEmptyList.size){
                            val tempMedia = tempEmptyList[dbEvent.oldPosition]
                            tempEmptyList.removeAt(dbEvent.oldPosition)
                            tempEmptyList.add(dbEvent.newPosition, tempMedia)
                        }
                    }
                    // The slot at lastPosition may now hold a different entry, so it is fetched
                    // again after the reorder.
                    mediaListFlow.value = tempEmptyList
                    addMediaToList(lastPosition)
                }

                is DeviceTimelineEntryUploaded -> {
                    // updates media with remoteMedia and add it to a specific position,
                    // and insert updated list to mediaListFlow
                    val newData = databaseManager.queryDeviceTimelinePosition(dbEvent.position)
                    // The freshly read entry replaces the slot at that position. At position 2 of
                    // a five-item list it is removed and re-added, so the size stays 5. At a
                    // position equal to the size it is appended. A null list stays null.
                    val list = mediaListFlow.value?.toMutableList()
                    convertMediaPositionToMedia(newData)?.let { media ->
                        if (!list.isNullOrEmpty() && dbEvent.position < list.size)
                            list.removeAt(dbEvent.position)
                        if (list != null && dbEvent.position <= list.size)
                            list.add(dbEvent.position, media)
                        mediaListFlow.value = list
                    }
                }

                is DeviceTimelineEntryDeleted -> {
                    //Removes media from deleted position and reloads the media at that position,
                    // and insert updated list to mediaListFlow
                    val fileList = mediaListFlow.value?.toMutableList()
                    // After the slot is removed, the entry that shifted into that position is
                    // fetched. If the list is now too short, for example size 4 after deleting
                    // position 3, nothing is fetched. An emptied list turns the state into
                    // Deleted.
                    if (!fileList.isNullOrEmpty()) {
                        if(dbEvent.position < fileList.size){
                            fileList.removeAt(dbEvent.position)
                        }
                    }
                    mediaListFlow.value = fileList
                    if (fileList != null && fileList.size > dbEvent.position)
                        addMediaToList(dbEvent.position)
                }
                else -> Unit
            }
        }
    }

    /**
     * function to delete media from local storage and remote storage
     * @param mediaToDelete list of media to delete
     * @param activity activity
     */
    fun deleteMedia(mediaToDelete: List<Trashable>, activity: Activity) {
        // For each item, the item's own mediaId and any duplicate ids from its remote timeline
        // entry are trashed and their remote entries deleted; local media-store removal follows.
        // Any failure stops the remaining work and is logged, while cancellation is rethrown.
        viewModelScope.launch {
            try {
                mediaToDelete.forEach {
                    // The id list starts with the item's own mediaId, when it has one.
                    val mediaIds = mutableListOf<String>().apply {
                        it.mediaId?.let { add(it) }
                    }
                    // Items without a mediaId skip the database lookup, so they add no duplicate
                    // ids.
                    val remoteTimelineEntry = withContext(dbContext) {
                        it.mediaId?.run {
                            databaseManager.queryRemoteTimelineEntry(this)
                        }
                    }
                    if (remoteTimelineEntry != null) {
                        mediaIds += remoteTimelineEntry.duplicateMediaIds
                    }
                    mediaIds.forEach { id ->
                        myPhotosService.trashMedia(id)
                        withContext(dbContext) {
                            databaseManager.execute(DeleteRemoteTimelineEntry(id))
                        }
                    }
                }
                // Delete the items from the media store and local database
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    // Below Android R, each id is deleted directly through the content resolver
                    // under the external files URI. The local row is removed only when at least
                    // one media-store row was deleted.
                    val mediaStoreIdsToDelete =
                        mediaToDelete.filter { it.mediaStoreId != null }.map { it.mediaStoreId }
                    mediaStoreIdsToDelete.forEach { id ->
                        val contentUri = MediaStore.Files.getContentUri("external")
                            .buildUpon()
                            .appendPath("" + id)
                            .build()
                        log.info("Deleting from media store: $contentUri")
                        val deletedRows = activity.contentResolver?.delete(
                            contentUri,
                            null,
                            null
                        ) ?: 0
                        if (deletedRows > 0 && id != null) {
                            withContext(dbContext) {
                                databaseManager.execute(DeleteDeviceMedia(id))
                            }
                        }
                    }
                } else {
                    // From Android R on, the items become DeviceMedia values with type 2 for
                    // videos and 1 otherwise. getUriFromMediaStoreId reads only the id and the
                    // type of these values.
                    val mediaStoreIdsToDelete =
                        mediaToDelete.filter { it.mediaStoreId != null }.map {
                            DeviceMedia(
                                it.mediaStoreId!!,
                                if (it.isVideo) 2 else 1,
                                "",
                                -1L,
                                null
                            )
                        }
                    // An empty request is not emitted, so the screen is never asked to remove
                    // nothing.
                    if (mediaStoreIdsToDelete.isNotEmpty()) {
                        mediaToBeDelete.emit(mediaStoreIdsToDelete)
                    }
                }
                // The count includes every requested item, even those without a media-store id.
                analytics.logTrash(mediaToDelete.size)
            } catch (e: CancellationException) {
                throw e
            } catch (t: Throwable) {
                log.warning("Failed to trash media: $t")
            }
        }
    }

    /**
     * Local rows are deleted only when resultCode is RESULT_OK. Each failing id is logged and
     * skipped. mediaToBeDelete is reset to empty in every case, which clears the pending request.
     */
    fun completeMediaRemoval(removableMediaListIds: List<Long>, resultCode: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            if (resultCode == Activity.RESULT_OK) {
                removableMediaListIds.forEach { id ->
                    runCatching {
                        databaseManager.execute(DeleteDeviceMedia(id))
                    }.onFailure {
                        err(log, "User didn't allow to delete media:", it)
                    }
                }
            }
            mediaToBeDelete.emit(emptyList())
        }
    }

    fun getUriFromMediaStoreId(mediaStore: DeviceMedia): Uri {
        // Only the image type maps to the image collection, and every other value, including 2, is
        // treated as video.
        val baseUri = if (mediaStore.mediaType == MediaType.IMAGE.raw) {
            getContentUri(MediaType.IMAGE)
        } else {
            getContentUri(MediaType.VIDEO)
        }
        return baseUri.buildUpon().appendPath(mediaStore.mediaStoreId.toString()).build()
    }

    /**
     * This is the screen state built by the state flow: Loading, Error, Deleted, or Success with
     * the slot list, the download progress and the starting index.
     */
    sealed class State {
        object Loading : State()
        object Error : State()
        object Deleted : State()
        data class Success(
            val mediaList: List<Media?>,
            val progress: ProgressType?,
            val initIndex: Int,
        ) : State()
    }

}

/**
 * Remote entries use thumbnailUrl for both download_url and thumbnail_url, and mediaId for both id
 * and uploadedMediaId. Local entries use the media-store id as a string, with resolution 1 when a
 * dimension is missing. Any other kind returns null, and callers then skip the slot.
 */
fun convertMediaPositionToMedia(media: MediaPosition): Media? {
    return when (media) {
        is MediaPosition.Remote -> Media(
            download_url = media.thumbnailUrl,
            id = media.mediaId,
            uploadedMediaId = media.mediaId,
            isVideo = media.video,
            resx = media.resx.toLong(),
            resy = media.resy.toLong(),
            thumbnail_url = media.thumbnailUrl,
            video_playback_url = media.playbackUrl,
            reference = media.reference,
            guessedTakenAt = media.guessedTakenAt,
            takenAt = null,
            isRemote = true,
            localPath = null
        )

        is MediaPosition.Local -> Media(
            download_url = null,
            id = media.mediaStoreId.toString(),
            uploadedMediaId = media.uploadedMediaId,
            isVideo = media.video,
            resx = media.resx?.toLong() ?: 1,
            resy = media.resy?.toLong() ?: 1,
            thumbnail_url = null,
            video_playback_url = null,
            reference = media.uploadedMediaReference,
            guessedTakenAt = media.guessedTakenAt,
            takenAt = media.takenAt,
            isRemote = false,
            localPath = media.path
        )

        else -> null
    }
}
