/*
 * Passes the WEBSOCKET_OFFSET value from each Preferences snapshot downstream as a Long, and gives
 * 0 when the key is absent.
 */
package com.norrorio.android.db.preference

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class WebsocketOffsetCollector(
    private val downstream: FlowCollector<Long>
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        val setting: Long = value[DataStoreKeys.WEBSOCKET_OFFSET] ?: 0L
        return downstream.emit(setting)
    }

}
