/*
 * Renders a participant's name as plain text, using the state's userDisplayName for the signed-in
 * user and preferredName() for everyone else.
 */
package com.norrorio.android.ui.inbox.participant

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import com.norrorio.android.ui.preferredName
import com.norrorio.shared.collection.SelectCollectionParticipants

@Composable
fun ParticipantNameLabel(
    participant: SelectCollectionParticipants,
    state: EventParticipantsViewModel.StateData
) {
    Text(
        text =
        when {
            participant.id == state.loginId -> state.userDisplayName
            else -> participant.preferredName()
        }
    )
}
