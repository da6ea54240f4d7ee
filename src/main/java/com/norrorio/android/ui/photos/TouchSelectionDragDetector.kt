/*
 * Installs drag-to-select on a pointer input scope by wiring the library drag detector to two
 * callbacks that share the same state objects. Each drag movement goes to a TouchSelectionHandler,
 * which passes selection, saved bounds, touch coordinates and auto-scroll flags on for updating.
 * The end of a drag goes to a ResetSelectionAction, which clears the saved bounds, the not-changed
 * indexes and the scroll flags. Both callbacks are built once around the same MutableState and
 * list instances, so the reset acts on exactly the objects the handler's call wrote to.
 */
package com.norrorio.android.ui.photos

import android.content.res.Configuration

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.Density
import androidx.paging.compose.LazyPagingItems

import com.norrorio.android.viewmodels.ThumbnailViewModel

// Drag-to-select is only active while share mode is on.
internal suspend fun PointerInputScope.detectTouchSelectionDrag(
    shareMode: MutableState<Boolean>,
    notChangedIndexes: SnapshotStateList<Int>,
    firstSavedSelectedIndex: MutableState<Int>,
    lastSavedSelectedIndex: MutableState<Int>,
    shouldScrollBottom: MutableState<Boolean>,
    shouldScrollTop: MutableState<Boolean>,
    density: Density,
    configuration: Configuration,
    lazyMediaItems: LazyPagingItems<ThumbnailViewModel.Data>,
    toggleSelection: (Int, ThumbnailViewModel.Data) -> Boolean,
    selectOrUnselectMedia: (Int, ThumbnailViewModel.Data, Boolean) -> Boolean,
    xSelectTouch: MutableState<Float>,
    ySelectTouch: MutableState<Float>,
    upgradeDialogHeight: MutableState<Float>,
    shouldShowUpgradeDialogInList: Boolean,
    isFirstDraggedIndexSelected: MutableState<Boolean>,
    nullIndexesInFastScroll: SnapshotStateList<Int>,
    firstVisibleItemIndex: MutableState<Int>,
    firstVisibleItemOffset: MutableState<Int>,
    scrollStepsHeight: MutableState<Int>
) {
    // The flag is read once, when this suspend function starts. If it is false, the function
    // returns at once and consumes no gestures, and a later change takes effect only when the
    // caller runs this function again.
    if (shareMode.value) {
        // This call suspends and handles one drag after another until its coroutine is cancelled.
        // onDragStart and onDragCancel keep their library defaults, so the reset runs only when a
        // drag ends normally.
        detectDragGestures(
            onDragEnd = ResetSelectionAction(
                notChangedIndexes,
                firstSavedSelectedIndex,
                lastSavedSelectedIndex,
                shouldScrollBottom,
                shouldScrollTop
            ),
            onDrag = TouchSelectionHandler(
                density,
                configuration,
                lazyMediaItems,
                notChangedIndexes,
                toggleSelection,
                selectOrUnselectMedia,
                firstSavedSelectedIndex,
                lastSavedSelectedIndex,
                xSelectTouch,
                ySelectTouch,
                upgradeDialogHeight,
                shouldShowUpgradeDialogInList,
                isFirstDraggedIndexSelected,
                nullIndexesInFastScroll,
                firstVisibleItemIndex,
                firstVisibleItemOffset,
                shouldScrollBottom,
                shouldScrollTop,
                scrollStepsHeight
            )
        )
    }
}
