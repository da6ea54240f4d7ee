/*
 * Wraps a participant-list flow as a Flow<String?>; collecting it routes each source list through
 * ParticipantRoleCollector, yielding the current user's role.
 */
package com.norrorio.android.ui.inbox.event

import com.norrorio.shared.collection.SelectCollectionParticipants
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ParticipantRoleFlow(
    private val flow: Flow<List<SelectCollectionParticipants>>,
    private val model: EventViewModel,
): Flow<String?> {
    override suspend fun collect(collector: FlowCollector<String?>) {
        flow.collect(ParticipantRoleCollector(collector, model))
    }
}
