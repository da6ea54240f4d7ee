/*
 * Wraps an upstream flow so that each collection runs it through MapCollectionToCombinedCollector
 * before values reach the caller's collector.
 */
package com.norrorio.shared.collection

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class MapCollectionToCombinedFlow(
    private val flow: Flow<Any?>
): Flow<Any?> {
    override suspend fun collect(collector: FlowCollector<Any?>) {
        return flow.collect(MapCollectionToCombinedCollector(collector))
    }
}
