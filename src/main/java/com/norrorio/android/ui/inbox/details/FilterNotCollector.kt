package com.norrorio.android.ui.inbox.details

import kotlinx.coroutines.flow.FlowCollector

// Forwards only the values that are false to the downstream collector.
class FilterNotCollector<T>(private val downstream: FlowCollector<T>) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // Values must be Booleans at run time; otherwise the cast throws here.
        val shouldEmit = (value as Boolean) == false
        if (shouldEmit) {
            downstream.emit(value)
        }
    }
}
