/*
 * Works out how many bytes of already-uploaded device media can be freed, then removes that media
 * and reports progress through a state flow. Construction runs start, which moves the state from
 * CALCULATING to AVAILABLE with a byte total, or to ERROR. remove is accepted only in AVAILABLE
 * and runs one removal pass. Both passes walk the uploaded-media query and skip items whose
 * MediaStore bucket is excluded. On API 29 and below each item is deleted directly; on API 30+ the
 * items are emitted on deletedMediaList, and handleDeletingDialog finishes the removal with the
 * consent dialog's result.
 */
package com.norrorio.android.ui.freeupspace

import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.os.Build
import android.provider.MediaStore

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.norrorio.android.err
import com.norrorio.android.warn
import com.norrorio.android.db.Manager
import com.norrorio.android.db.operations.DeleteDeviceMedia
import com.norrorio.android.db.queries.queryUploadedDeviceMedia
import com.norrorio.android.logging.Analytics
import com.norrorio.android.logging.logger
import com.norrorio.android.mediastore.MediaManager
import com.norrorio.android.util.getContentUri
import com.norrorio.shared.network.model.DeviceMedia
import com.norrorio.shared.network.model.MediaType

import java.io.File
import java.util.logging.Logger

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

class FreeUpSpaceViewModel(
    applicationContext: Context,
    private val manager: Manager,
    private val mediaManager: MediaManager,
    private val analytics: Analytics,
    val deleteMediaContract: FreeUpSpaceContract,
) : ViewModel() {

    /**
     * Every update copies the current State, so the field not being changed is kept: CALCULATING
     * clears removable to null, and AVAILABLE fills it with the total.
     */
    private val _state = MutableStateFlow(State())
    val state: StateFlow<State> = _state
    /**
     * A shared flow without replay: a list emitted while nothing is collecting is not kept, and
     * the state then stays REMOVING.
     */
    private val _deletedMediaList = MutableSharedFlow<List<DeviceMedia>>()
    val deletedMediaList: SharedFlow<List<DeviceMedia>> = _deletedMediaList
    val log: Logger = logger()
    /**
     * Names are compared exactly against the bucket display name, in both calculation and removal,
     * so the reported total covers the same items that remove targets.
     */
    private val excludedBucketNames = listOf( "WhatsApp Images", "WhatsApp Video")
    private val contentResolver = applicationContext.contentResolver

    init {
        start()
    }

    /**
     * Can be called again to recompute; removable reads null while the calculation is running.
     */
    fun start() {
        viewModelScope.launch {
            try {
                _state.value =
                    _state.value.copy(actionState = FreeUpSpaceActionState.CALCULATING, removable = null)
                val total = calculate()
                _state.value = _state.value.copy(
                    actionState = FreeUpSpaceActionState.AVAILABLE,
                    removable = total
                )
            } catch (e: Throwable) {
                warn(log, "Failed to calculate removable bytes.", e)
                _state.value = _state.value.copy(
                    actionState = FreeUpSpaceActionState.ERROR
                )
            }
        }
    }

    fun remove() {
        // REMOVING is set synchronously before the coroutine starts, so a second call made before
        // the pass finishes returns here instead of starting a parallel pass.
        if (_state.value.actionState != FreeUpSpaceActionState.AVAILABLE) {
            return
        }
        _state.value = _state.value.copy(actionState = FreeUpSpaceActionState.REMOVING)
        viewModelScope.launch {
            try {
                tryToRemoveMedia()
            } catch (e: Throwable) {
                warn(log, "Failed to remove.", e)
                _state.value = _state.value.copy(actionState = FreeUpSpaceActionState.ERROR)
            }
        }
    }


    /**
     * A null bucket name, for example when MediaStore has no row for the id, is not excluded, so
     * the item is still counted. A file that does not exist adds 0, because File.length returns 0
     * for it.
     */
    private suspend fun calculate(): Long =
        withContext(Dispatchers.IO) {
            log.info("Starting to calculate.")
            var removableBytes = 0L

            // fetching all from DB
            manager.queryUploadedDeviceMedia().use {
                while (it.hasNext()) {
                    val media = it.next()
                  val bucketName = getBucketDisplayName(contentResolver,
                      media.mediaStoreId,media.mediaType == MediaType.VIDEO.raw)
                    if (excludedBucketNames.contains(bucketName)) continue
                    // For example, files of 2,000 and 3,500 bytes in non-excluded buckets give
                    // removableBytes = 5,500.
                    removableBytes += File(media.data).length()
                }
            }
            log.info("Done calculating. removable_bytes=$removableBytes")
            removableBytes
        }

    private suspend fun tryToRemoveMedia() =
        withContext(Dispatchers.IO) {
            var removedBytes = 0L
            var hasFailure = false
            val deletedMediaList = mutableListOf<DeviceMedia>()
            manager.queryUploadedDeviceMedia().use {
                while (it.hasNext()) {
                    val media = it.next()
                    val bucketName = getBucketDisplayName(contentResolver,
                        media.mediaStoreId,media.mediaType == MediaType.VIDEO.raw)

                    if (excludedBucketNames.contains(bucketName)) continue
                    val mediaBytes = File(media.data).length()
                    val uri = getUriFromMediaStoreId(media)
                    log.info("Removing media $uri")

                    // On API 30+ the media is only collected here; it is deleted
                    // later, once the user has answered the system consent dialog
                    if (Build.VERSION.SDK_INT >29 ){
                        deletedMediaList.add(media)
                        continue
                    }

                    try {
                        // The database row is removed only after delete returns without throwing,
                        // so a throwing delete leaves the row for the fallback below.
                        contentResolver.delete(uri, null, null)
                        // System took care of the file, we can safely delete it from our db now
                        manager.execute(DeleteDeviceMedia(media.mediaStoreId))
                        removedBytes += mediaBytes



                    } catch (e: Exception) {
                        // retry with another method if contentResolver failed to delete media
                        try {
                            log.info("Removing media Retry $uri ")
                            // The fallback has three outcomes. No current path means the file is
                            // treated as already gone: the row is dropped, but no bytes are
                            // counted. A successful file delete counts the bytes and drops the
                            // row. A failed delete keeps the row and marks the pass as failed.
                            val mediaFile = mediaManager.getUpdatedPath(media.mediaStoreId)
                            if (mediaFile==null){
                                manager.execute(DeleteDeviceMedia(media.mediaStoreId))
                                log.info("Removing media  $uri file not exists ")
                            }
                            else if (File(mediaFile).delete()){
                                removedBytes += mediaBytes
                                manager.execute(DeleteDeviceMedia(media.mediaStoreId))
                                log.info("Removing media  $uri completed after retry")

                            } else {
                                hasFailure = true
                                log.info("Removing media  $uri failed after retry")
                            }
                        }catch (retryError:Throwable){
                            // Rethrowing ends the whole pass, and the catch in remove then sets
                            // ERROR.
                            err(log, "Removing media $uri failed.", e)
                            throw retryError
                        }

                    }
                }
            }
            // On API 30+ with media collected the state stays REMOVING here; handleDeletingDialog
            // later moves it to REMOVED, ERROR or AVAILABLE.
            if (Build.VERSION.SDK_INT<=29){
                _state.value = _state.value.copy(
                    actionState = if (hasFailure) FreeUpSpaceActionState.ERROR
                    else FreeUpSpaceActionState.REMOVED
                )
                analytics.logFreeUpSpace(removedBytes)
            }
            // If nothing was collected there is nothing for the user to confirm, so the state goes
            // straight to REMOVED.
            if (Build.VERSION.SDK_INT>=30 && deletedMediaList.isNotEmpty())
                _deletedMediaList.emit(deletedMediaList)
            else if (Build.VERSION.SDK_INT>=30)
                _state.value = _state.value.copy(
                    actionState = FreeUpSpaceActionState.REMOVED
                )

        }


    /**
     * IMAGE media maps to the image collection, and every other type maps to the video collection;
     * for example, id 42 gives the collection URI with /42 appended.
     */
    fun getUriFromMediaStoreId(mediaStore: DeviceMedia): Uri {
        val baseUri: Uri = if (mediaStore.mediaType == MediaType.IMAGE.raw)
            getContentUri(MediaType.IMAGE)
        else getContentUri(MediaType.VIDEO)
        return baseUri
            .buildUpon()
            .appendPath(mediaStore.mediaStoreId.toString())
            .build()
    }
    /**
     * Null ids leave the state unchanged. A result other than RESULT_OK, such as a cancel, returns
     * the state to AVAILABLE with the earlier removable total, so the user can try again.
     */
    fun handleDeletingDialog(removableMediaListIds:List<Long>? , resultCode: Int) {
        if(removableMediaListIds == null ) return
        if (resultCode == Activity.RESULT_OK){
            tryToDeleteMediaIdsFromDatabase(removableMediaListIds)
        } else {
            _state.value =  _state.value.copy(
                actionState = FreeUpSpaceActionState.AVAILABLE
            )
        }
    }

    /**
     * Each id is removed independently, so one failure does not stop the rest; if any failure
     * occurred, the final state is ERROR.
     */
    private fun tryToDeleteMediaIdsFromDatabase(removableMediaListIds: List<Long>) {
        viewModelScope.launch(Dispatchers.IO) {
            var hasError  = false
            removableMediaListIds.forEach {
                try {
                    manager.execute(DeleteDeviceMedia(it))
                }catch (e: Throwable){
                    hasError = true
                }
            }
            if (hasError){
                _state.value = _state.value.copy(
                    actionState = FreeUpSpaceActionState.ERROR
                )
            }else
                _state.value = _state.value.copy(
                    actionState = FreeUpSpaceActionState.REMOVED
                )
        }
    }


    /**
     * Queries the single row for the id in the external volume and reads the bucket display name
     * from column 0. It returns null when the query yields no cursor or no row.
     */
    private fun getBucketDisplayName(cr: ContentResolver, mediaStoreId: Long, video: Boolean): String? {
        val uri = if (video) MediaStore.Video.Media.getContentUri("external").buildUpon().appendPath(mediaStoreId.toString()).build()
        else MediaStore.Images.Media.getContentUri("external").buildUpon().appendPath(mediaStoreId.toString()).build()

       val column = if (video) arrayOf(
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME )

           else arrayOf( MediaStore.Images.Media.BUCKET_DISPLAY_NAME)

        cr.query(uri, column  ,
            null, null, null)?.use {
            if (it.moveToNext()) {
              return  it.getString(0)
            }
        }
        // if not present return null
        return null
    }


    /**
     * The usual flow is CALCULATING then AVAILABLE, REMOVING, and REMOVED; any failing step leads
     * to ERROR, and a declined consent dialog returns to AVAILABLE.
     */
    enum class FreeUpSpaceActionState {
        AVAILABLE,
        REMOVING,
        REMOVED,
        CALCULATING,
        ERROR,
    }

    /**
     * removable is null until a calculation succeeds, and an ERROR keeps whatever value it held
     * before.
     */
    data class State(
        val actionState: FreeUpSpaceActionState = FreeUpSpaceActionState.CALCULATING,
        val removable: Long? = null,
    )
}
