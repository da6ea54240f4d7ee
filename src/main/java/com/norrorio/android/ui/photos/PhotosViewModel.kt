/*
 * Holds the UI state of the photo timeline screen in one StateFlow: a paged media list, the two
 * selection sets, scroller date and scroll target, scanning progress and the upgrade-dialog
 * information. The init block builds the pager first and then starts long-lived collectors on
 * viewModelScope for upload status, scanner progress and the last upgrade prompt time, each
 * writing back into _state through update. The paging sources it creates read firstVisibleIndex
 * and visibleItemCount through VisibleItemsInfoProvider and push list changes into the state
 * through MediaListChangeObserver. Deletion, removal and per-event handling are delegated to
 * extension functions and action objects that receive this view model.
 */
package com.norrorio.android.ui.photos

import android.app.Activity
import android.database.sqlite.SQLiteDoneException
import android.net.Uri
import android.os.Build
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.source.MediaSource
import com.norrorio.android.db.Change
import com.norrorio.android.db.Database
import com.norrorio.android.db.Manager
import com.norrorio.android.db.preference.DataStoreManager
import com.norrorio.android.db.queries.queryDeviceMedia
import com.norrorio.android.db.queries.queryRemoteTimelineMediaCount
import com.norrorio.android.logging.Analytics
import com.norrorio.android.logging.AnalyticsEnum
import com.norrorio.android.mediastore.MediaManager
import com.norrorio.android.mediastore.Scanner
import com.norrorio.android.providers.TimelinePositionalDataProvider
import com.norrorio.android.ui.freeupspace.FreeUpSpaceContract
import com.norrorio.android.upload.Uploader
import com.norrorio.android.util.DateFormatter
import com.norrorio.android.util.getContentUri
import com.norrorio.android.viewmodels.ThumbnailViewModel
import com.norrorio.shared.SharedContainer
import com.norrorio.shared.logger.Logger
import com.norrorio.shared.network.model.DeviceMedia
import com.norrorio.shared.network.model.MediaType
import com.norrorio.shared.photos.MyPhotosService
import java.io.File
import java.util.Date
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class PhotosViewModel(
    private val mediaSourceFactory: MediaSource.Factory,
    internal val manager: Manager,
    private val scanner: Scanner,
    internal val database: Database,
    internal val dataStoreManager: DataStoreManager,
    private val mediaManager: MediaManager,
    internal val sharedContainer: SharedContainer,
    val uploader: Uploader,
    internal var myPhotosService: MyPhotosService,
    internal var dbContext: CoroutineContext,
    internal var analytics: Analytics,
    savedStateHandle: SavedStateHandle,
    val deleteMediaContract: FreeUpSpaceContract
) :
    ViewModel() {

    /**
     * Deep-link date string; when it is absent, getScrollPositionByDate does nothing and no
     * initial scroll target is set.
     */
    private val scrollTo = savedStateHandle.get<String>("photosScrollTo")
    private val dataProvider = TimelinePositionalDataProvider(manager, Dispatchers.IO)
    /**
     * scrollerDate starts empty and is only filled once setDateOfIndex succeeds for a visible
     * index.
     */
    internal val _state = MutableStateFlow(State(scrollerDate = ""))
    val state: StateFlow<State> = _state
    /**
     * Created without replay or buffer, so an upload error emitted while nothing collects is
     * dropped rather than kept for a later subscriber.
     */
    internal val _showUploadError = MutableSharedFlow<Any>()
    val showUploadError: SharedFlow<Any> = _showUploadError
    /**
     * Both mode flags come from the saved state and default to false when the key is missing.
     */
    val addToCollectionMode = savedStateHandle.get<Boolean>("addToCollectionMode") ?: false
    val avatarPickerMode = savedStateHandle.get<Boolean>("avatarPickerMode") ?: false
    val log = Logger(PhotosViewModel::class.simpleName ?: "PhotosViewModel")
    /**
     * Serializes setSelectedPosition, so that one lookup's read of selectedMediaList is not
     * overwritten by another one still in flight.
     */
    private val mutex = Mutex()
    /**
     * Keeps the running collection of the last upgrade prompt time so that a fresh check can
     * cancel it before starting another.
     */
    private var upgradeDismissJob: Job? = null

    /**
     * The media list is put into the state before any observer starts, so the first emissions of
     * those observers already see it.
     */
    init {
        _state.update { it.copy(mediaList = getMediaList()) }
        observeUploadState()
        observeScanningInfo()
        checkLastUpgradeDismissTime()
        getScrollPositionByDate()
    }

    /**
     * Read together with firstVisibleIndex by VisibleItemsInfoProvider whenever a paging source
     * asks for the visible range.
     */
    internal var visibleItemCount = 0
    internal var firstVisibleIndex: Int = 0
        set(value) {
            field = value
            // Every assignment launches a database lookup that refreshes the month label shown on
            // the scroller.
            setDateOfIndex(value)
        }
    /**
     * Becomes true only through scan(); applyScanningInfo saves the scan as completed only while
     * this is true.
     */
    internal var isPermissionGranted = false

    fun scan() {
        isPermissionGranted = true
        scanner.scan()
    }

    /**
     * Turns the deep-link date into a database index and divides it by 3 with integer division; an
     * index of 301 gives scroll position 100. Any failure while parsing or querying is logged and
     * leaves the state unchanged.
     */
    private fun getScrollPositionByDate() {
        scrollTo?.also {
            viewModelScope.launch {
                try {
                    _state.update { state ->
                        state.copy(
                            scrollPosition = (database.getIndexOfDate(
                                DateFormatter.formatToMillisecondDate(it)
                            ) / 3).toInt()
                        )
                    }
                } catch (e: Exception) {
                    log.warn("fail to pars scroll date passed in deep link", e)
                }
            }
        }
    }

    /**
     * Each call starts its own coroutine, so quick scrolling can run several lookups at once, and
     * the last one to finish sets the label. SQLiteDoneException and IndexOutOfBoundsException,
     * the cases where no row matches the index, are only logged; any other exception is rethrown
     * out of the coroutine.
     */
    private fun setDateOfIndex(itemIndex: Int) {
        viewModelScope.launch {
            try {
                with(DateFormatter) {
                    val date = database.getDateOfIndex(itemIndex)

                    val dateFormat = formatWithPattern(Date(date), "MMM yyyy")
                    _state.update { it.copy(scrollerDate = dateFormat) }
                }
            } catch (e: Exception) {
                if (e is SQLiteDoneException || e is IndexOutOfBoundsException) {
                    log.error("failed to get date of index $itemIndex", e)
                } else {
                    throw e
                }
            }
        }
    }

    /**
     * A null file gives no source instead of failing.
     */
    fun getMediaSource(file: File?): MediaSource? {
        if (file == null) return null
        return mediaSourceFactory.createMediaSource(MediaItem.fromUri(Uri.fromFile(file)))
    }

    /**
     * A null URL gives no source instead of failing.
     */
    fun getMediaSource(url: String?): MediaSource? {
        if (url == null) return null
        return mediaSourceFactory.createMediaSource(MediaItem.fromUri(url))
    }

    fun checkIfLocalMediaIsDeletedOrEdited(mediaId: Long, path: String) {
        mediaManager.checkIfMediaIsDeletedOrEdited(mediaId, path)
    }

    /**
     * Sets firstVisibleIndex first, which also starts the scroller-date lookup; the next paging
     * load reads both values.
     */
    fun changeIndex(startIndex: Int, itemCount: Int) {
        firstVisibleIndex = startIndex
        visibleItemCount = itemCount
    }

    /**
     * Pages hold 99 items with placeholders and no prefetch, and a jump of more than 297 items
     * makes the pager reload around the new position. Every new paging source gets observers bound
     * to this view model, and cachedIn lets several collectors share the loaded pages for as long
     * as viewModelScope lives.
     */
    private fun getMediaList() = Pager(
        config = PagingConfig(
            pageSize = PAGE_SIZE,
            prefetchDistance = 0,
            enablePlaceholders = true,
            initialLoadSize = PAGE_SIZE,
            jumpThreshold = PAGE_SIZE * 3
        ),
        pagingSourceFactory = {
            MediaPagingSource(
                dataProvider,
                PAGE_SIZE,
                manager,
                onChange = MediaListChangeObserver(this),
                getVisibleItemsInfo = VisibleItemsInfoProvider(this))
        }
    ).flow.cachedIn(viewModelScope)

    fun setPreviewMediaIndex(position: Int?) {
        _state.update {
            it.copy(previewMediaIndex = position)
        }
    }

    /**
     * Flips membership of data in selectedMediaForShare at once and returns true only when the
     * item was added. When a position is given, the matching entry in selectedMediaList is toggled
     * later in a coroutine, so it may not be updated yet when this returns.
     */
    fun toggleSelection(
        position: Int?,
        data: ThumbnailViewModel.Data
    ): Boolean {
        val selectedMediaForShare = _state.value.selectedMediaForShare
        var isSelected = false
        _state.update {
            it.copy(selectedMediaForShare = selectedMediaForShare.run {
                if (contains(data)) {
                    minus(data)
                } else {
                    isSelected = true
                    plus(data)
                }
            })
        }
        position?.also {
            viewModelScope.launch {
                mutex.withLock {
                    setSelectedPosition(position)
                }
            }
        }
        return isSelected
    }

    /**
     * Loads the single item at position from the data provider and returns without changes when
     * nothing is found or it has neither a local nor a remote part. The Trashable takes its
     * MediaStore id from the local part, its media id from the remote part or else from the local
     * uploaded id, and its video flag from whichever part has a media type.
     */
    private suspend fun setSelectedPosition(position: Int) {
        val selectedList = _state.value.selectedMediaList
        val mediaItem = dataProvider.getData(position, 1, null)
        val data = mediaItem.firstOrNull()
        val selectedMedia = data?.let {
            if (it.local != null || it.remote != null) {
                TrashableSelectedMedia(
                    trashable = Trashable(
                        it.local?.mediaStoreId,
                        it.remote?.mediaId ?: it.local?.uploadedMediaId,
                        (it.local?.mediaType ?: it.remote?.mediaType) == MediaType.VIDEO
                    ),
                    reference = it.remote?.reference
                )
            } else {
                return
            }
        } ?: return

        _state.update {
            it.copy(selectedMediaList = if (selectedList.contains(selectedMedia)) {
                selectedList - selectedMedia
            } else {
                selectedList + selectedMedia
            })
        }
    }

    /**
     * Clears the scroll target once it has been used, so the same jump is not applied again.
     */
    fun clearScrollPosition() {
        _state.update { it.copy(scrollPosition = null) }
    }

    /**
     * Clears both selection sets together so that they stay in step.
     */
    fun setSelectedDataEmpty() {
        _state.update { it.copy(selectedMediaForShare = emptySet(), selectedMediaList = emptySet()) }
    }

    /**
     * Toggles only when the current membership is the opposite of what was asked for. With select
     * true and the item not yet selected, contains gives false, which equals !select, so the item
     * is toggled and true is returned; an item already selected gives false and nothing changes.
     */
    fun selectOrUnselectMedia(
        position: Int,
        data: ThumbnailViewModel.Data,
        select: Boolean
    ): Boolean {
        return if (_state.value.selectedMediaForShare.contains(data) == !select) {
            toggleSelection(position, data)
            true
        } else false
    }

    /**
     * Within the coroutine the setting is saved first, then the uploader is cancelled and a new
     * scan begins.
     */
    fun setAutomaticUploadState(status: Boolean) {
        log.info("Upload enabled changed to: $status")
        viewModelScope.launch {
            dataStoreManager.saveEnableUpload(status)
            uploader.cancel()
            scanner.scan()
        }
    }

    private fun observeUploadState() {
        viewModelScope.launch {
            // collectLatest cancels an unfinished applyUploadStatus as soon as a newer status
            // arrives.
            uploader.uploadStatus.collectLatest { applyUploadStatus(it) }
        }
    }

    /**
     * scanCompleted is read once when collection starts, and that value is used for every later
     * scanner update. applyScanningInfo then writes scanning and the index again and replaces
     * scannerTotalListSize with sizeOfAllMedias.
     */
    private fun observeScanningInfo() {
        viewModelScope.launch {
            val isLastScanFinished = dataStoreManager.scanCompleted.first()
            scanner.scanningInfo.collectLatest { scanningInfo: Scanner.ScanningInfo ->
                _state.update { state ->
                    val currentScannedIndex = calculateIndex(scanningInfo)
                    state.previewMediaIndex?.let {
                        // The event is sent when the previewed item lies between the old scanned
                        // index and the new one. calculateIndex weights progress: from API 29, a
                        // content-provider index of 100 and a scanner index of 50 give 10 + 45 =
                        // 55.
                        if (it < currentScannedIndex && it > state.scannedMediaIndex) {
                            analytics.sendAnalyticsEvent(AnalyticsEnum.HOMESLSTSC)
                        }
                    }
                    state.copy(
                        scannerTotalListSize = scanningInfo.sizeOfMediasAfterIgnoring,
                        scannedMediaIndex = currentScannedIndex,
                        scanning = shouldShowAsScanning(scanningInfo, isLastScanFinished)
                    )
                }
                applyScanningInfo(scanningInfo, isLastScanFinished)
            }
        }
    }

    // Weighted mix of content provider and scanner progress; the weights differ from API 29 on.
    @VisibleForTesting
    fun calculateIndex(scanningInfo: Scanner.ScanningInfo) = (
            scanningInfo.lastScannedIndexInContentProvider * (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) .1 else .85) +
                    scanningInfo.lastScannedIndexInScanner * (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) .9 else .15)).toInt()

    /**
     * Returns true only when the content provider has reported progress (index not -1), the
     * scanner has not reached the last item, and no earlier scan was saved as completed. With 10
     * items, a scanner index of 9 gives false.
     */
    @VisibleForTesting
    fun shouldShowAsScanning(
        scanningInfo: Scanner.ScanningInfo,
        isScanCompleted: Boolean
    ) = (
            scanningInfo.lastScannedIndexInContentProvider != -1
                    && (scanningInfo.lastScannedIndexInScanner == scanningInfo.sizeOfMediasAfterIgnoring - 1).not()
                    && isScanCompleted.not()
            )

    fun getTotalUploadCount() = manager.queryRemoteTimelineMediaCount()

    /**
     * Saves the current time, then switches the dialog type: 0 becomes 1 and any other value
     * becomes 0. It then restarts the dismiss-time collection.
     */
    fun setLastUpgradeDismissTime() {
        viewModelScope.launch {
            dataStoreManager.saveLastTimeAskForUpgrade(System.currentTimeMillis())
            val dialogType = dataStoreManager.upgradeDialogType.first()
            if (dialogType == 0)
                dataStoreManager.saveUpgradeDialogType(1)
            else
                dataStoreManager.saveUpgradeDialogType(0)
            checkLastUpgradeDismissTime()
        }
    }

    private fun checkLastUpgradeDismissTime() {
        // Cancelling the previous job first makes sure that only one collector writes the upgrade
        // information at a time.
        upgradeDismissJob?.cancel()
        upgradeDismissJob = viewModelScope.launch {
            // This collection never completes on its own; it lasts until viewModelScope is
            // cleared or a newer collection replaces it.
            dataStoreManager.lastTimeAskForUpgrade.collect(UpgradeDismissCollector(this@PhotosViewModel))
        }
    }

    /**
     * From Android R on, the items to delete end up in state.mediaToBeDelete instead of being
     * deleted here.
     */
    fun deleteMedia(mediaToDelete: List<Trashable>, activity: Activity) {
        viewModelScope.launch {
            trashMediaItems(mediaToDelete, activity)
        }
    }

    fun completeMediaRemoval(removableMediaListIds: List<Long>, resultCode: Int) {

        // Runs on the IO dispatcher because the removal touches storage and the database.
        viewModelScope.launch(Dispatchers.IO) {
            CompleteMediaRemovalAction(resultCode, removableMediaListIds, this@PhotosViewModel)()
        }
    }

    /**
     * A media type equal to the image raw value gives an image content URI; any other value falls
     * back to the video one. The MediaStore id is then appended as the last path segment.
     */
    fun getUriFromMediaStoreId(mediaStore: DeviceMedia): Uri {
        return (if (mediaStore.mediaType == MediaType.IMAGE.raw)
            MediaType.IMAGE.getContentUri()
        else MediaType.VIDEO.getContentUri())
            .buildUpon().appendPath(mediaStore.mediaStoreId.toString())
            .build()
    }

    /**
     * Scrolls to a position which has media with the sent media id
     */
    suspend fun goToMedia(id: Long) = withContext(dbContext) {
        try {
            // Returns early when the id has no device media row; database failures are logged and
            // swallowed.
            val media = manager.queryDeviceMedia(id) ?: return@withContext

            // The date index is divided by 3 as in getScrollPositionByDate; a date index of 7
            // gives scroll position 2.
            _state.update { state ->
                state.copy(scrollPosition = database.getIndexOfDate(media.guessedDateTaken).toInt() / 3)
            }
        } catch (e: Exception) {
            log.error("fail to go to media, mediaID:$id, $e")
        }
    }

    /**
     * An immutable snapshot that is always replaced through copy inside _state.update. A null
     * scrollPosition means there is no pending jump, and a null previewMediaIndex means no item is
     * being previewed.
     */
    data class State(
        val mediaList: Flow<PagingData<ThumbnailViewModel.Data>> = emptyFlow(),
        val selectedMediaForShare: Set<ThumbnailViewModel.Data> = setOf(),
        val selectedMediaList: Set<TrashableSelectedMedia> = setOf(),
        val mediaToBeDelete: List<DeviceMedia> = listOf(),
        val change: Change? = null,
        val previewMediaIndex: Int? = null,
        val scrollerDate: String,
        val scrollPosition: Int? = null,
        val scanning: Boolean = false,
        var scannedMediaIndex: Int = 0,
        var scannerTotalListSize: Int = 0,
        val upgradeDialogInfo: UpgradeDialogInfo = UpgradeDialogInfo(),
        val isEmptyEvent: Boolean = false,
        val newCollectionId: String? = null
    )
}

/**
 * Used for the page size, the initial load size and, times three, for the jump threshold.
 */
private const val PAGE_SIZE = 99
