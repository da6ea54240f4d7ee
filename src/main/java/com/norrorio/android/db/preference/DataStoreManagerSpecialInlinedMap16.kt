/*
 * Adapts a Preferences flow into a Boolean flow of the SCAN_COMPLETED flag by collecting it
 * through a new DataStoreManagerSpecialInlinedMap16Collector on each collect call.
 */
package com.norrorio.android.db.preference

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class DataStoreManagerSpecialInlinedMap16(
    private val preferences: Flow<Preferences>
) : Flow<Boolean> {

    override suspend fun collect(collector: FlowCollector<Boolean>) {
        preferences.collect(DataStoreManagerSpecialInlinedMap16Collector(collector))
    }
}
