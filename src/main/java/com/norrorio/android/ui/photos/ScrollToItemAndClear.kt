/*
 * Jumps the grid to the given item at zero offset, then calls clearScrollPosition once the jump
 * has returned.
 */
package com.norrorio.android.ui.photos

import androidx.compose.foundation.lazy.LazyListState

suspend fun scrollToItemAndClear(
    gridViewState: LazyListState,
    index: Int,
    clearScrollPosition: () -> Unit,
) {
    gridViewState.scrollToItem(index, 0)
    clearScrollPosition()
}
