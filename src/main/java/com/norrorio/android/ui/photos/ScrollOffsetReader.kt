package com.norrorio.android.ui.photos

import androidx.compose.foundation.lazy.LazyListState

/**
 * Reads the state on every call, so callers always get the live offset rather than a captured
 * value.
 */
internal class ScrollOffsetReader(private val gridViewState: LazyListState) :
    Function0<Int> {
    /**
     * Current scroll offset of the first visible grid item, in pixels.
     */
    override fun invoke(): Int {
        return gridViewState.firstVisibleItemScrollOffset
    }

}
