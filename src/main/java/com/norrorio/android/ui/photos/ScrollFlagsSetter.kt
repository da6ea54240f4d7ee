/*
 * Writes the bottom and top scroll requests into the two shared Compose states when invoked as a
 * three-argument function.
 */
package com.norrorio.android.ui.photos

import androidx.compose.runtime.MutableState

internal class ScrollFlagsSetter(
    private val shouldScrollBottom: MutableState<Boolean>,
    private val shouldScrollTop: MutableState<Boolean>
) : Function3<Boolean, Boolean, Int, Unit> {
    override fun invoke(bottom: Boolean, top: Boolean, index: Int) {
        shouldScrollBottom.value = bottom
        shouldScrollTop.value = top
    }
}
