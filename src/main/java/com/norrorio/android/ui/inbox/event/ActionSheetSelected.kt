/*
 * Stores the chosen action sheet screen in shared Compose state, so composables reading that state
 * recompose to show it.
 */
package com.norrorio.android.ui.inbox.event

import androidx.compose.runtime.MutableState
import com.norrorio.android.ui.inbox.EventActionSheetScreen

class ActionSheetSelected(
    private val currentActionSheet: MutableState<EventActionSheetScreen?>
) : (EventActionSheetScreen) -> Unit {
    override fun invoke(it: EventActionSheetScreen) {
        currentActionSheet.value = it
    }
}
