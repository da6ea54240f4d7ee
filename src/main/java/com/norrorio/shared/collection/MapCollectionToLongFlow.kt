/*
 * Exposes a Long flow as an Int flow by collecting it through MapCollectionToLongCollector, which
 * narrows each value.
 */
package com.norrorio.shared.collection

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class MapCollectionToLongFlow(
    private val flow: Flow<Long>
): Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        return flow.collect(MapCollectionToLongCollector(collector))
    }
}
