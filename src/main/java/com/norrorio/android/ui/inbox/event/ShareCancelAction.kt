/*
 * Leaves share mode by clearing the shared flag, then empties the selection through the supplied
 * callback.
 */
package com.norrorio.android.ui.inbox.event

import androidx.compose.runtime.MutableState

internal class ShareCancelAction(
        private val setSelectedDataEmpty: () -> Unit,
        private val shareMode: MutableState<Boolean>
        ) : Function0<Unit> {
    override fun invoke() {
        shareMode.value = false
        setSelectedDataEmpty()
    }
}
