/*
 * Adapts the drag detector's per-movement callback to selectItemsBasedOnTouch and holds every
 * state that function needs, so the detector only supplies the pointer change. Scroll position and
 * dialog height are read fresh as plain values on each event. Selection, touch and scroll states
 * are passed as mutable objects so the callee can update them.
 */
package com.norrorio.android.ui.photos

import android.content.res.Configuration

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.unit.Density
import androidx.paging.compose.LazyPagingItems

import com.norrorio.android.viewmodels.ThumbnailViewModel

/**
 * One instance serves a whole detector session. It keeps only references, so everything a drag
 * accumulates lives in the shared states and survives between events.
 */
internal class TouchSelectionHandler(
    private val density: Density,
    private val configuration: Configuration,
    private val lazyMediaItems: LazyPagingItems<ThumbnailViewModel.Data>,
    private val notChangedIndexes: SnapshotStateList<Int>,
    private val toggleSelection: (Int, ThumbnailViewModel.Data) -> Boolean,
    private val selectOrUnselectMedia: (Int, ThumbnailViewModel.Data, Boolean) -> Boolean,
    private val firstSavedSelectedIndex: MutableState<Int>,
    private val lastSavedSelectedIndex: MutableState<Int>,
    private val xSelectTouch: MutableState<Float>,
    private val ySelectTouch: MutableState<Float>,
    private val upgradeDialogHeight: MutableState<Float>,
    private val shouldShowUpgradeDialogInList: Boolean,
    private val isFirstDraggedIndexSelected: MutableState<Boolean>,
    private val nullIndexesInFastScroll: SnapshotStateList<Int>,
    private val firstVisibleItemIndex: MutableState<Int>,
    private val firstVisibleItemOffset: MutableState<Int>,
    private val shouldScrollBottom: MutableState<Boolean>,
    private val shouldScrollTop: MutableState<Boolean>,
    private val scrollStepsHeight: MutableState<Int>
) : (PointerInputChange, Offset) -> Unit {
    /**
     * Only change is forwarded and the drag delta in offset is ignored, so any position the callee
     * uses must come from the pointer change itself.
     */
    override fun invoke(change: PointerInputChange, offset: Offset) {
        selectItemsBasedOnTouch(
            change,
            firstVisibleItemIndex.value,
            firstVisibleItemOffset.value,
            density,
            configuration,
            lazyMediaItems,
            notChangedIndexes,
            toggleSelection,
            selectOrUnselectMedia,
            ScrollStateUpdater(shouldScrollBottom, shouldScrollTop, scrollStepsHeight),
            firstSavedSelectedIndex,
            lastSavedSelectedIndex,
            xSelectTouch,
            ySelectTouch,
            upgradeDialogHeight.value,
            shouldShowUpgradeDialogInList,
            isFirstDraggedIndexSelected,
            nullIndexesInFastScroll
        )
    }
}
