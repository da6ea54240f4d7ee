/*
 * Turns a flow of participant lists into the given user's role, one value per list, by collecting
 * through ParticipantRoleCollector.
 */
package com.norrorio.shared.collection

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ParticipantRoleFlow(
    private val participants: Flow<List<SelectCollectionParticipants>>,
    private val userId: String,
) : Flow<String?> {
    override suspend fun collect(collector: FlowCollector<String?>) {
        participants.collect(ParticipantRoleCollector(collector, userId))
    }
}
