/*
 * Emits the SCAN_COMPLETED flag from each Preferences snapshot downstream, or false when the key
 * is absent, which is the same mapping as DataStoreManagerSpecialInlinedMap16Collector.
 */
package com.norrorio.android.db.preference

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class DataStoreManagerSpecialInlinedMap17Collector(
    private val downstream: FlowCollector<Boolean>
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        val setting: Boolean = value[DataStoreKeys.SCAN_COMPLETED] ?: false
        return downstream.emit(setting)
    }

}
