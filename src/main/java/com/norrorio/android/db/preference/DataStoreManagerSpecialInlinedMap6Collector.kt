package com.norrorio.android.db.preference

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class DataStoreManagerSpecialInlinedMap6Collector(
    private val thisUnsafeFlow: FlowCollector<Boolean>
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // Defaults to true: usage sharing is on until ALLOW_SHARE_ANONYMOUS_USAGE_DATA is stored
        // as false.
        val itV: Boolean = value[DataStoreKeys.ALLOW_SHARE_ANONYMOUS_USAGE_DATA] ?: true
        return thisUnsafeFlow.emit(itV)
    }

}
