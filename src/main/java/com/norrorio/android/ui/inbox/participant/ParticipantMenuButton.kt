/*
 * Shows a 16dp overflow icon button for a participant, which on click hands that participant to
 * setChosenParticipant.
 */
package com.norrorio.android.ui.inbox.participant

import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.norrorio.android.R
import com.norrorio.android.ui.components.KLIconButton
import com.norrorio.shared.collection.SelectCollectionParticipants

@Composable
fun ParticipantMenuButton(
    state: EventParticipantsViewModel.StateData,
    participant: SelectCollectionParticipants,
    setChosenParticipant: (SelectCollectionParticipants) -> Unit
) {
    // The participant's id is compared with the signed-in login id from state.
    val isMe = participant.id == state.loginId
    // Owners get the button on every row and other users only on their own row; in all other cases
    // nothing is drawn.
    if (state.amIOwner || isMe) {
        KLIconButton(
            modifier = Modifier.size(16.dp),
            onClick = { setChosenParticipant(participant) },
            painter = painterResource(id = R.drawable.ic_more),
        )
    }
}
