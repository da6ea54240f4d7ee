/*
 * Picks which admin-role dialog to open for one participant when its admin control is clicked.
 */
package com.norrorio.android.ui.inbox.participant

import androidx.compose.runtime.MutableState
import com.norrorio.shared.collection.SelectCollectionParticipants

internal class ParticipantsViewAdminClick(
    private val participant: SelectCollectionParticipants,
    private val showRevokeAdminPromotionDialog: MutableState<SelectCollectionParticipants?>,
    private val showGrantAdminPromotionDialog: MutableState<SelectCollectionParticipants?>
) : () -> Unit {

    override fun invoke() {
        // Owners open the revoke dialog and everyone else opens the grant dialog. Storing the
        // participant in the state both opens the dialog and tells it whom to act on.
        if (participant.isOwner()) {
            showRevokeAdminPromotionDialog.value = participant
        } else {
            showGrantAdminPromotionDialog.value = participant
        }
    }
}
