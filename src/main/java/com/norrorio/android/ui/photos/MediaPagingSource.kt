/*
 * Serves the device timeline to the Paging library by page number, where key k starts at item k ×
 * pageSize, and uses the manager's total count to report how many items lie before and after each
 * page. Refresh keys and refresh sizes come from the caller's visible range, so a refresh restarts
 * at the page holding the first visible item. Construction registers a manager observer that
 * passes timeline change events to onChange and then invalidates this source.
 */
package com.norrorio.android.ui.photos

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.norrorio.android.db.Change
import com.norrorio.android.db.DeviceMediaPathUpdated
import com.norrorio.android.db.DeviceTimelineEntryDeleted
import com.norrorio.android.db.DeviceTimelineEntryInserted
import com.norrorio.android.db.DeviceTimelineEntryLostDeviceMedia
import com.norrorio.android.db.DeviceTimelineEntryMoved
import com.norrorio.android.db.DeviceTimelineEntryUploaded
import com.norrorio.android.db.Manager
import com.norrorio.android.db.queries.queryDeviceTimelineCount
import com.norrorio.android.providers.TimelinePositionalDataProvider
import com.norrorio.android.viewmodels.ThumbnailViewModel

/**
 * Loads the device timeline in pages of [pageSize] items and invalidates itself
 * whenever the timeline changes.
 */
class MediaPagingSource(
  private val dataProvider: TimelinePositionalDataProvider,
  private val pageSize: Int,
  private val manager: Manager,
  private val onChange: (Change) -> Unit,
  private val getVisibleItemsInfo: () -> VisibleItemsInfo,
): PagingSource<Int, ThumbnailViewModel.Data>() {

  /**
   * Defaults of zero make a refresh start at page 0 with a single page.
   */
  data class VisibleItemsInfo(
    val firstIndex: Int = 0,
    val visibleItemCount: Int = 0,
  )

  init {
    addMediaObservers()
  }

  override val jumpingSupported: Boolean = true

  override fun getRefreshKey(state: PagingState<Int, ThumbnailViewModel.Data>): Int? {
    // Ignores state and requires a nonzero pageSize; firstIndex 45 with pageSize 20 gives key 2,
    // which starts at item 40.
    return getVisibleItemsInfo().firstIndex / pageSize
  }

  override suspend fun load(params: LoadParams<Int>): LoadResult<Int, ThumbnailViewModel.Data> {
    return try {
      val loadKey = params.key ?: 0
      val loadSize = getLoadSize(getVisibleItemsInfo(), params)
      val startIndex = loadKey * pageSize
      val data = dataProvider.getData(startIndex, loadSize, isPremiumUser = null)
      val loadedItems = data.size
      val beforeItems = loadKey * pageSize
      // With 100 total, key 2 and 20 loaded, this gives 100 − 60 = 40; nextKey stays set unless
      // exactly zero remain.
      val afterItems = manager.queryDeviceTimelineCount() - (loadedItems + beforeItems)

      LoadResult.Page(
        data = data,
        prevKey = if (loadKey == 0) null else loadKey - 1,
        nextKey = if (afterItems != 0) loadKey + 1 else null,
        itemsBefore = beforeItems,
        itemsAfter = afterItems
      )
    } catch (e: Exception) {
      // Provider or count failures become an error result instead of propagating.
      LoadResult.Error(e)
    }
  }

  // On refresh, load extra items when the visible range spans two pages.
  private fun getLoadSize(visibleItemsInfo: VisibleItemsInfo, loadParams: LoadParams<Int>): Int {
    val oldPageIndex = visibleItemsInfo.firstIndex / pageSize
    val newPageIndex = (visibleItemsInfo.firstIndex + visibleItemsInfo.visibleItemCount) / pageSize

    // firstIndex 35, 10 visible, pageSize 20: pages 1 and 2 differ, so a refresh loads 30 items
    // from 20, covering 35–44.
    return if (oldPageIndex != newPageIndex && loadParams is LoadParams.Refresh) {
      pageSize + visibleItemsInfo.visibleItemCount
    } else {
      pageSize
    }
  }

  private fun addMediaObservers() {
    manager.addObserver(this) {
      if (it is DeviceTimelineEntryLostDeviceMedia ||
        it is DeviceTimelineEntryInserted ||
        it is DeviceTimelineEntryDeleted ||
        it is DeviceTimelineEntryUploaded ||
        it is DeviceTimelineEntryMoved ||
        it is DeviceMediaPathUpdated
      ) {
        onChange(it)
        // onChange runs before invalidation.
        invalidate()
      }
    }
  }
}
