/*
 * Click handler for a participant row. It passes only that participant's id to the shared
 * item-click callback.
 */
package com.norrorio.android.ui.inbox.participant

import com.norrorio.shared.collection.SelectCollectionParticipants

internal class ParticipantsViewItemClick(
    private val onItemClick: (String) -> Unit,
    private val participant: SelectCollectionParticipants
) : () -> Unit {

    override fun invoke() {
        onItemClick(participant.id)
    }
}
