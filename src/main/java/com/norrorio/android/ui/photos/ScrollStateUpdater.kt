/*
 * Writes the three auto-scroll values chosen by the selection logic into shared states in one
 * call. Both flags may be true at once, since nothing here checks them against each other.
 */
package com.norrorio.android.ui.photos

import androidx.compose.runtime.MutableState

internal class ScrollStateUpdater(
    private val shouldScrollBottom: MutableState<Boolean>,
    private val shouldScrollTop: MutableState<Boolean>,
    private val scrollStepsHeight: MutableState<Int>
) : (Boolean, Boolean, Int) -> Unit {
    override fun invoke(shouldBottom: Boolean, shouldTop: Boolean, steps: Int) {
        shouldScrollBottom.value = shouldBottom
        shouldScrollTop.value = shouldTop
        scrollStepsHeight.value = steps
    }
}
