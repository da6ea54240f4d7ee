package com.norrorio.android.db.preference

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class DataStoreManagerSpecialInlinedMap2Collector(
    private val thisUnsafeFlow: FlowCollector<Long>
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // An unset WEBSOCKET_OFFSET reads as 0, indistinguishable from an offset explicitly stored
        // as 0.
        val itV: Long = value[DataStoreKeys.WEBSOCKET_OFFSET] ?: 0L
        return thisUnsafeFlow.emit(itV)
    }

}
