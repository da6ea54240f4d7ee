/*
 * Reads SCAN_COMPLETED from each Preferences snapshot and emits it downstream, treating a missing
 * key as false; DataStoreManagerSpecialInlinedMap17Collector reads the same key the same way.
 */
package com.norrorio.android.db.preference

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class DataStoreManagerSpecialInlinedMap16Collector(
    private val downstream: FlowCollector<Boolean>
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        val setting: Boolean = value[DataStoreKeys.SCAN_COMPLETED] ?: false
        return downstream.emit(setting)
    }

}
