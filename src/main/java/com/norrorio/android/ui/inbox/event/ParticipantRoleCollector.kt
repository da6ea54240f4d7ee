/*
 * Maps each participant list to the role of the entry whose id equals the logged-in user's id, or
 * to null when no entry matches or the list is empty.
 */
package com.norrorio.android.ui.inbox.event

import com.norrorio.shared.collection.SelectCollectionParticipants
import kotlinx.coroutines.flow.FlowCollector

internal class ParticipantRoleCollector(
    private val collector: FlowCollector<String?>,
    private val model: EventViewModel
): FlowCollector<List<SelectCollectionParticipants>> {
    override suspend fun emit(value: List<SelectCollectionParticipants>) {
        // Login info is read again on every emission.
        collector.emit(value.firstOrNull { it.id == model.sharedContainer.loginManager.requireLoginInfo().userId }?.role)
    }
}
