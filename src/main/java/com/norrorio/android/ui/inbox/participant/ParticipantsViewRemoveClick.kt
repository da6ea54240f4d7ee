/*
 * Click handler that asks to remove a participant. It puts that participant into the dialog state
 * so the confirmation dialog opens for them.
 */
package com.norrorio.android.ui.inbox.participant

import androidx.compose.runtime.MutableState
import com.norrorio.shared.collection.SelectCollectionParticipants

internal class ParticipantsViewRemoveClick(
    private val showRemoveParticipantDialog: MutableState<SelectCollectionParticipants?>,
    private val participant: SelectCollectionParticipants
) : () -> Unit {

    override fun invoke() {
        showRemoveParticipantDialog.value = participant
    }
}
