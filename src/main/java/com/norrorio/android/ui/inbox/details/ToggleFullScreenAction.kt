/*
 * Flips the full-screen flag held in the given mutable state on each call.
 */
package com.norrorio.android.ui.inbox.details

import androidx.compose.runtime.MutableState

class ToggleFullScreenAction(
    private var isFullScreenState: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        isFullScreenState.value = !isFullScreenState.value
    }
}
