/*
 * Turns a vertical drag position into a scroll of a lazy list by scaling the offset linearly from
 * the container height to the row count. Each call starts its own coroutine on the supplied scope
 * because scrollToItem suspends.
 */
package com.norrorio.android.ui.photos

import androidx.compose.foundation.lazy.LazyListState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class DragScrollCallback(
    private val scope: CoroutineScope,
    private val gridViewState: LazyListState,
    private val numberOfRows: Int
) : (Float, Float) -> Unit {
    override fun invoke(relativeDragYOffset: Float, rootMaxHeight: Float) {
        // Maps the drag offset to an estimated row index and scrolls there
        scope.launch {
            val newOffset = if (relativeDragYOffset < 0) { 0 } else { relativeDragYOffset.toInt() }
            // Int divided by Float gives a Float ratio: with 120 rows and a height of 600, an
            // offset of 300 gives 300 * 0.2 = 60.0, and toInt then truncates toward zero.
            val estimatedIndex = newOffset * (numberOfRows / rootMaxHeight)
            gridViewState.scrollToItem(estimatedIndex.toInt())
        }
    }
}
