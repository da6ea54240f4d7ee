package com.norrorio.android.db.preference

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class DataStoreManagerSpecialInlinedMap5Collector(
    private val thisUnsafeFlow: FlowCollector<Long>
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // -1 when the key was never written, distinguishing that from a stored ID of 0.
        val itV: Long = value[DataStoreKeys.LAST_SCANNED_MEDIA_STORE_ID] ?: -1L
        return thisUnsafeFlow.emit(itV)
    }

}
