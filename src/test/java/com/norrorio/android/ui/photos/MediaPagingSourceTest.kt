/*
 * Loads MediaPagingSource over TimelinePositionalDataProvider and a real timeline database. One
 * test checks that a refresh returns scanned images ordered by date taken, newest first, with no
 * further page. The other checks what deleting a device media row does: an already loaded source
 * becomes invalid, a DeviceTimelineEntryDeleted change is reported through onChange, and a new
 * source leaves the row out.
 */
package com.norrorio.android.ui.photos

import androidx.paging.PagingSource
import com.norrorio.android.db.Change
import com.norrorio.android.db.DeviceTimelineEntryDeleted
import com.norrorio.android.db.operations.DeleteDeviceMedia
import com.norrorio.android.providers.TimelinePositionalDataProvider
import com.norrorio.android.viewmodels.ThumbnailViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MediaPagingSourceTest {
    private val manager = timelineManager()
    /**
     * Collects every Change that any source built in the test passes to onChange.
     */
    private val changes = mutableListOf<Change>()

    private fun source() = MediaPagingSource(
        TimelinePositionalDataProvider(manager, Dispatchers.IO), 99, manager,
        onChange = { changes += it }, getVisibleItemsInfo = { MediaPagingSource.VisibleItemsInfo() },
    )

    /**
     * A refresh with no key and a load size of 99, more than the rows any test inserts. The cast
     * throws if the result is not a Page, which fails the test.
     */
    private fun load(source: MediaPagingSource) = runBlocking {
        source.load(PagingSource.LoadParams.Refresh(null, 99, true)) as PagingSource.LoadResult.Page<Int, ThumbnailViewModel.Data>
    }

    @Test
    fun gridShowsScannedMediaNewestFirst() {
        manager.insertImage(1, dateTaken = 1_600_000_000_000)
        manager.insertImage(2, dateTaken = 1_700_000_000_000)
        manager.insertImage(3, dateTaken = 1_650_000_000_000)

        val page = load(source())

        // Image 2 is newest, then 3, then 1, so the order follows dateTaken and not insertion
        // order.
        assertEquals(listOf(2L, 3L, 1L), page.data.map { it.local?.mediaStoreId })
        assertEquals(0, page.itemsAfter)
        assertEquals(null, page.nextKey)
    }

    @Test
    fun trashedMediaLeavesTheGridAndInvalidatesIt() {
        manager.insertImage(1, dateTaken = 1_600_000_000_000)
        manager.insertImage(2, dateTaken = 1_700_000_000_000)
        val shown = source()
        load(shown)

        manager.execute(DeleteDeviceMedia(2))

        assertTrue(shown.invalid)
        assertTrue(changes.any { it is DeviceTimelineEntryDeleted })
        // A new source is built because the old one is invalid once the row is deleted.
        assertEquals(listOf(1L), load(source()).data.map { it.local?.mediaStoreId })
    }
}
