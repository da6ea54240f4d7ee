/*
 * Adapts a Preferences flow into a Boolean SCAN_COMPLETED flow through a new
 * DataStoreManagerSpecialInlinedMap17Collector on each collect call, giving the same values as
 * DataStoreManagerSpecialInlinedMap16.
 */
package com.norrorio.android.db.preference

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class DataStoreManagerSpecialInlinedMap17(
    private val preferences: Flow<Preferences>
) : Flow<Boolean> {

    override suspend fun collect(collector: FlowCollector<Boolean>) {
        preferences.collect(DataStoreManagerSpecialInlinedMap17Collector(collector))
    }
}
