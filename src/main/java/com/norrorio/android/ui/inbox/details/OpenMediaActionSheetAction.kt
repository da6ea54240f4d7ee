/*
 * Sets the shared current-sheet state to the media action sheet, which carries no item.
 */
package com.norrorio.android.ui.inbox.details

import androidx.compose.runtime.MutableState

class OpenMediaActionSheetAction(
    private val currentActionSheetState: MutableState<EventDetailActionSheetScreen?>
) : () -> Unit {
    override fun invoke() {
        currentActionSheetState.value = EventDetailActionSheetScreen.MediaActionSheet
    }
}
