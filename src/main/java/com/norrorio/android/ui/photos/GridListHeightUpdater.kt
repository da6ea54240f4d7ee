/*
 * Size-change callback that copies only the height of a reported IntSize into a shared integer
 * state, discarding the width.
 */
package com.norrorio.android.ui.photos

import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.IntSize

internal class GridListHeightUpdater(
    private val gridListHeight: MutableState<Int>
) : (IntSize) -> Unit {
    override fun invoke(size: IntSize) {
        gridListHeight.value = size.height
    }
}
