/*
 * Keeps a drag selection running while the list auto-scrolls. Each pass scrolls the grid by
 * scrollStepsHeight, then calls selectItemsBasedOnTouch with the stored touch point and the first
 * visible item, then waits 5 ms. The shouldScrollBottom and shouldScrollTop flags are checked
 * before every scroll, and the loop ends once both are false. jobHashcode holds the hash of the
 * job that entered most recently, so an older job stops once a newer one has replaced it.
 */
package com.norrorio.android.ui.photos

import android.content.res.Configuration
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.paging.compose.LazyPagingItems
import com.norrorio.android.viewmodels.ThumbnailViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.job

// Keeps scrolling and selecting while the drag touch sits at the top or bottom edge,
// and stops as soon as a newer job has taken over.
suspend fun CoroutineScope.scrollSelectionOnTouch(
    gridViewState: LazyListState,
    density: Density,
    configuration: Configuration,
    lazyMediaItems: LazyPagingItems<ThumbnailViewModel.Data>,
    notChangedIndexes: SnapshotStateList<Int>,
    toggleSelection: (Int, ThumbnailViewModel.Data) -> Boolean,
    selectOrUnselectMedia: (Int, ThumbnailViewModel.Data, Boolean) -> Boolean,
    firstSavedSelectedIndex: MutableState<Int>,
    lastSavedSelectedIndex: MutableState<Int>,
    xSelectTouch: MutableState<Float>,
    ySelectTouch: MutableState<Float>,
    upgradeDialogHeight: MutableState<Float>,
    shouldShowUpgradeDialogInList: Boolean,
    isFirstDraggedIndexSelected: MutableState<Boolean>,
    nullIndexesInFastScroll: SnapshotStateList<Int>,
    jobHashcode: MutableState<Int>,
    shouldScrollBottom: MutableState<Boolean>,
    shouldScrollTop: MutableState<Boolean>,
    scrollStepsHeight: MutableState<Int>,
    firstVisibleItemIndex: MutableState<Int>,
    firstVisibleItemOffset: MutableState<Int>,
) {
    // Marks this job as the current one. A later call overwrites this value, and the checks below
    // then stop this loop.
    jobHashcode.value = coroutineContext.job.hashCode()

    // Because && binds tighter than ||, this exits when neither direction is requested or when
    // another job has taken over.
    if (!shouldScrollBottom.value && !shouldScrollTop.value || jobHashcode.value != coroutineContext.job.hashCode()) {
        return
    }

    gridViewState.scrollBy(scrollStepsHeight.value.toFloat())

    while (true) {
        // The first visible index and offset are read again on each pass, so the selection follows
        // the scrolled position.
        selectItemsBasedOnTouch(
            null

            , firstVisibleItemIndex.value
            , firstVisibleItemOffset.value

            ,
            density,
            configuration,
            lazyMediaItems,

            notChangedIndexes,
            toggleSelection,
            selectOrUnselectMedia,

            ScrollFlagsSetter(shouldScrollBottom, shouldScrollTop)
            ,
            firstSavedSelectedIndex,
            lastSavedSelectedIndex,

            xSelectTouch,
            ySelectTouch,

            upgradeDialogHeight.value,
            shouldShowUpgradeDialogInList,

            isFirstDraggedIndexSelected,
            nullIndexesInFastScroll
        )
        // The delay paces the loop and also suspends it, which lets the touch handling update the
        // flags and jobHashcode between passes.
        delay(5)
        // This is the same exit test as above, so no further scroll happens once the flags clear
        // or a newer job starts.
        if (!shouldScrollBottom.value && !shouldScrollTop.value || jobHashcode.value != coroutineContext.job.hashCode()) {
            break
        }
        gridViewState.scrollBy(scrollStepsHeight.value.toFloat())
    }
}
