package com.norrorio.shared.collection

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Flow of participant count that emits the number of collection participants. */
internal class ParticipantCountFlow(
    private val flow: Flow<Any?>,
) : Flow<Int> {

    override suspend fun collect(collector: FlowCollector<Int>) {
        // Each collect call wraps the downstream collector, so every subscriber gets its own
        // converter.
        flow.collect(ParticipantCountCollector(collector))
    }
}
