package com.norrorio.android.db.preference

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class DataStoreManagerSpecialInlinedMap3Collector(
    private val thisUnsafeFlow: FlowCollector<Boolean>
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // Defaults to true: uploading stays enabled until ENABLE_UPLOAD is explicitly written as
        // false.
        val itV: Boolean = value[DataStoreKeys.ENABLE_UPLOAD] ?: true
        return thisUnsafeFlow.emit(itV)
    }

}
