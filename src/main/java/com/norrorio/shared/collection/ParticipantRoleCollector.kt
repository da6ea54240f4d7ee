/*
 * For each participant list, emits the role of the first entry whose id equals userId, or null if
 * there is none.
 */
package com.norrorio.shared.collection

import kotlinx.coroutines.flow.FlowCollector

internal class ParticipantRoleCollector(
    private val collector: FlowCollector<String?>,
    private val userId: String,
) : FlowCollector<List<SelectCollectionParticipants>> {
    override suspend fun emit(value: List<SelectCollectionParticipants>) {
        collector.emit(value.find { it.id == userId }?.role)
    }
}
