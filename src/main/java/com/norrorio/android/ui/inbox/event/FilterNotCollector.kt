/*
 * Wraps a collector so that only false values are passed on and true ones are dropped.
 */
package com.norrorio.android.ui.inbox.event

import kotlinx.coroutines.flow.FlowCollector

class FilterNotCollector(private val collector: FlowCollector<Any?>) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // Every value must be a non-null Boolean, or the cast throws.
        if (!(value as Boolean)) collector.emit(value)
    }
}
