/*
 * Passes each upstream participant count downstream as an Int, converting through Long first.
 */
package com.norrorio.shared.collection

import kotlinx.coroutines.flow.FlowCollector

internal class ParticipantCountCollector(
    private val collector: FlowCollector<Int>,
) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        // A non-Number throws ClassCastException, and values outside the Int range keep only their
        // low 32 bits.
        val count = (value as Number).toLong().toInt()
        collector.emit(count)
    }
}
