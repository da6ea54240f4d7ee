/*
 * Wraps a lazy list state as a function returning its current first visible item index.
 */
package com.norrorio.android.ui.photos

import androidx.compose.foundation.lazy.LazyListState

class FirstVisibleItemIndex(private val gridViewState: LazyListState) : () -> Int {
    override fun invoke(): Int {
        return gridViewState.firstVisibleItemIndex
    }
}
