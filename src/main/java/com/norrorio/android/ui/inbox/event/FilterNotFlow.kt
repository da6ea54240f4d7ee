/*
 * Wraps a flow so each collection receives only its false values, by routing the source through
 * FilterNotCollector.
 */
package com.norrorio.android.ui.inbox.event

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class FilterNotFlow(private val source: Flow<Any?>) : Flow<Any?> {
    override suspend fun collect(collector: FlowCollector<Any?>) {
        source.collect(FilterNotCollector(collector))
    }
}
