package com.norrorio.android.ui.inbox.event

import androidx.compose.runtime.MutableState
import com.norrorio.android.ui.inbox.EventActionSheetScreen

/**
 * Holds the shared state, so setting null leaves no action sheet selected for anyone reading it.
 */
class ActionSheetCloser(private val currentActionSheetState: MutableState<EventActionSheetScreen?>) {
    // Clears the current action sheet whatever value arrives.
    suspend operator fun invoke(value: Boolean) {
        currentActionSheetState.value = null
    }
}
