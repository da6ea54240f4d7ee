/*
 * Deletes the selected media, turns share mode off, then clears the selection, in that order.
 */
package com.norrorio.android.ui.inbox.event

import androidx.compose.runtime.MutableState

class DeleteSelectedAction(
    private val deleteSelectedMedia: () -> Unit,
    private val setSelectedDataEmpty: () -> Unit,
    private val shareMode: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        deleteSelectedMedia()
        shareMode.value = false
        setSelectedDataEmpty()
    }
}
