/*
 * Drag-end callback that returns the shared drag-selection state to its idle values: it empties
 * the list of not-changed indexes, clears both auto-scroll flags and sets both saved selection
 * bounds to -1. It keeps no state of its own, so calling it again gives the same result.
 */
package com.norrorio.android.ui.photos

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

internal class ResetSelectionAction(
    private val notChangedIndexes: SnapshotStateList<Int>,
    private val firstSavedSelectedIndex: MutableState<Int>,
    private val lastSavedSelectedIndex: MutableState<Int>,
    private val shouldScrollBottom: MutableState<Boolean>,
    private val shouldScrollTop: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        notChangedIndexes.clear()
        shouldScrollBottom.value = false
        shouldScrollTop.value = false
        firstSavedSelectedIndex.value = -1
        lastSavedSelectedIndex.value = -1
    }
}
