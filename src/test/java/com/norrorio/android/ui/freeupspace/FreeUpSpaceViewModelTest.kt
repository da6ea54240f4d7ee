/*
 * Runs FreeUpSpaceViewModel against a real timeline database holding three scanned images, two of
 * them marked uploaded. The view model is expected to reach AVAILABLE with the removable byte
 * count. remove() then emits the uploaded media on deletedMediaList, and handleDeletingDialog with
 * RESULT_OK is expected to drop those rows and reach REMOVED. The dialog result is fed only after
 * the list has been emitted, which keeps the order the view model goes through.
 */
package com.norrorio.android.ui.freeupspace

import android.app.Activity
import androidx.test.core.app.ApplicationProvider
import com.norrorio.android.db.operations.SetDeviceMediaUploaded
import com.norrorio.android.db.queries.queryAllDeviceMedia
import com.norrorio.android.logging.Analytics
import com.norrorio.android.mediastore.MediaManager
import com.norrorio.android.ui.freeupspace.FreeUpSpaceViewModel.FreeUpSpaceActionState
import com.norrorio.android.ui.photos.awaitUntil
import com.norrorio.android.ui.photos.dbContext
import com.norrorio.android.ui.photos.insertImage
import com.norrorio.android.ui.photos.timelineManager
import com.norrorio.shared.network.model.DeviceMedia
import java.io.File
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FreeUpSpaceViewModelTest {
    private val context = ApplicationProvider.getApplicationContext<android.content.Context>()
    private val manager = timelineManager()

    /**
     * Writes a file of the given number of zero bytes in the app's files dir and returns its path,
     * so the sizes the view model adds up are real file lengths.
     */
    private fun file(name: String, bytes: Int) =
        File(context.filesDir, name).apply { writeBytes(ByteArray(bytes)) }.path

    @Test
    fun computesWhatUploadedMediaFreesAndDeletesIt() {
        manager.insertImage(1, 1_600_000_000_000, file("a.jpg", 10))
        manager.insertImage(2, 1_650_000_000_000, file("b.jpg", 20))
        manager.insertImage(3, 1_700_000_000_000, file("c.jpg", 50))
        manager.execute(SetDeviceMediaUploaded(1, "remote-1"))
        manager.execute(SetDeviceMediaUploaded(2, "remote-2"))

        val viewModel = FreeUpSpaceViewModel(
            context, manager, MediaManager(context, manager, dbContext), Analytics.Mock(), FreeUpSpaceContract()
        )
        awaitUntil { viewModel.state.value.actionState == FreeUpSpaceActionState.AVAILABLE }
        // Only the two uploaded files count; the one not yet backed up stays.
        assertEquals(30L, viewModel.state.value.removable)

        val asked = mutableListOf<List<DeviceMedia>>()
        // Collection starts before remove() is called, so the emission has a subscriber.
        // awaitUntil idles the main looper, which this MainScope collector runs on.
        val scope = MainScope()
        scope.launch { viewModel.deletedMediaList.collect { asked += it } }
        viewModel.remove()
        awaitUntil { asked.isNotEmpty() }
        assertEquals(listOf(1L, 2L), asked.single().map { it.mediaStoreId })

        // The ids passed here match the list that was just emitted, so the result applies to
        // exactly the media that was asked for.
        viewModel.handleDeletingDialog(listOf(1L, 2L), Activity.RESULT_OK)
        awaitUntil { viewModel.state.value.actionState == FreeUpSpaceActionState.REMOVED }
        assertEquals(listOf(3L), manager.queryAllDeviceMedia().use { it.asSequence().map { m -> m.mediaStoreId }.toList() })
        scope.cancel()
    }
}
