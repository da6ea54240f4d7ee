package com.norrorio.android.db.preference

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class DataStoreManagerSpecialInlinedMap17Collector(
    private val thisUnsafeFlow: FlowCollector<Boolean>
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // Absent SCAN_COMPLETED yields false; emit suspends until the downstream collector has
        // handled it.
        val itV: Boolean = value[DataStoreKeys.SCAN_COMPLETED] ?: false
        return thisUnsafeFlow.emit(itV)
    }

}
