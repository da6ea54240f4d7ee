/*
 * Lets an Int collector receive Long emissions.
 */
package com.norrorio.shared.collection

import kotlinx.coroutines.flow.FlowCollector

class MapCollectionToLongCollector(
    private val collector: FlowCollector<Int>
):  FlowCollector<Long> {
    override suspend fun emit(value: Long) {
        // toInt keeps only the low 32 bits, so 4294967297L arrives as 1.
        collector.emit(value.toInt())
    }
}
