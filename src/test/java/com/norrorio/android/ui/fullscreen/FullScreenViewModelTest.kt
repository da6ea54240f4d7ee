/*
 * Exercises FullScreenViewModel on a real timeline database with two images. The viewer is opened
 * at saved-state position 1 and loads a page's media on request. It then deletes one image in two
 * steps: mediaToBeDelete fills first, then completeMediaRemoval finishes the removal. The state
 * flow is collected on MainScope for the whole test. Every step waits with awaitUntil, because the
 * work finishes on the main looper and the database thread.
 */
package com.norrorio.android.ui.fullscreen

import android.app.Activity
import androidx.lifecycle.SavedStateHandle
import com.norrorio.android.logging.Analytics
import com.norrorio.android.mediastore.MediaDownloadService
import com.norrorio.android.ui.freeupspace.FreeUpSpaceContract
import com.norrorio.android.ui.photos.Trashable
import com.norrorio.android.ui.photos.awaitUntil
import com.norrorio.android.ui.photos.dbContext
import com.norrorio.android.ui.photos.insertImage
import com.norrorio.android.ui.photos.timelineManager
import com.norrorio.shared.photos.MyPhotosService
import io.ktor.client.statement.HttpResponse
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FullScreenViewModelTest {
    private val manager = timelineManager()
    /**
     * One object serves as both the MyPhotosService and the MediaDownloadService that the
     * constructor takes. Trashing and the media downloads do nothing, and the URL download throws
     * if it is ever reached.
     */
    private val noService = object : MyPhotosService, MediaDownloadService {
        override suspend fun trashMedia(id: String) = Unit
        override suspend fun download(url: String, onProgress: (Long, Long) -> Unit): HttpResponse = error("unused")
        override suspend fun download(media: com.norrorio.shared.network.model.Media, onDownload: (Long, Long) -> Unit) = Unit
        @Deprecated("Only for media stored in database")
        override suspend fun download(
            mediaId: String?, collectionMedia: com.norrorio.shared.collection.CollectionMedia?, onDownload: (Long, Long) -> Unit,
        ) = Unit
    }

    @Test
    fun viewerOpensAtThePositionSwipesAndDeletes() {
        manager.insertImage(1, dateTaken = 1_600_000_000_000)
        manager.insertImage(2, dateTaken = 1_700_000_000_000)
        // The "position" entry in SavedStateHandle is where initIndex is expected to come from.
        val viewModel = FullScreenViewModel(
            SavedStateHandle(mapOf("position" to 1)), manager, noService, dbContext, noService,
            Analytics.Mock(), FreeUpSpaceContract(),
        )
        val scope = MainScope()
        // An empty collector keeps a subscription to state for as long as the scope lives. The
        // assertions read state.value instead.
        scope.launch { viewModel.state.collect {} }
        // Returns null while the state is not Success, so the waits below keep polling instead of
        // failing on a cast.
        fun success() = viewModel.state.value as? FullScreenViewModel.State.Success

        awaitUntil { success()?.mediaList?.size == 2 }
        assertEquals(1, success()!!.initIndex)

        // A swipe asks for the page's media: the older image sits at position 1.
        viewModel.addMediaToList(1)
        // Entries of mediaList are nullable and may be null until addMediaToList loads them, hence
        // this wait and the !! below.
        awaitUntil { success()?.mediaList?.get(1) != null }
        assertEquals("1", success()!!.mediaList[1]!!.id)

        // From Android R the system is asked to delete the file, then the row goes.
        viewModel.deleteMedia(listOf(Trashable(1, null, false)), Robolectric.buildActivity(Activity::class.java).get())
        awaitUntil { viewModel.mediaToBeDelete.value.isNotEmpty() }
        // Only the media store id of the picked item is expected, so the pending list holds device
        // media and not the other image.
        assertEquals(listOf(1L), viewModel.mediaToBeDelete.value.map { it.mediaStoreId })

        viewModel.completeMediaRemoval(listOf(1L), Activity.RESULT_OK)
        awaitUntil { success()?.mediaList?.size == 1 && viewModel.mediaToBeDelete.value.isEmpty() }
        scope.cancel()
    }
}
