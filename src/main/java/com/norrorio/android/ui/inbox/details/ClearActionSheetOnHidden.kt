package com.norrorio.android.ui.inbox.details

import androidx.compose.runtime.MutableState

// Resets the current action sheet; the upstream flow only delivers hidden states.
class ClearActionSheetOnHidden(
    private val currentActionSheetState: MutableState<EventDetailActionSheetScreen?>
) : suspend (Boolean) -> Unit {
    override suspend fun invoke(visible: Boolean) {
        // Null means no sheet is chosen until an open action sets one again.
        currentActionSheetState.value = null
    }
}
