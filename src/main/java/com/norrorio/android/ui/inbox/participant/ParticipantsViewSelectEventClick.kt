/*
 * Handles the top bar's confirm action by going either to the event screen or back.
 */
package com.norrorio.android.ui.inbox.participant

import android.content.Context
import com.norrorio.android.R

internal class ParticipantsViewSelectEventClick(
    private val state: EventParticipantsViewModel.StateData,
    private val navigateToEvent: (String, String) -> Unit,
    private val context: Context,
    private val onClose: () -> Unit
) : () -> Unit {

    override fun invoke() {
        // Both conditions must hold to navigate. For example, isEmptyEvent true with collectionId
        // "abc" calls navigateToEvent("abc", success message). A blank id or a non-empty event
        // falls through to onClose.
        if (state.isEmptyEvent && state.collectionId != "") {
            val collectionId: String = state.collectionId
            val message: String = context.getString(R.string.add_participant_success)
            navigateToEvent(collectionId, message)
        } else {
            onClose()
        }
    }
}
