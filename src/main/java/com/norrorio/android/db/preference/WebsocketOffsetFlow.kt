/*
 * Exposes WEBSOCKET_OFFSET as a Long flow by collecting the Preferences flow through a new
 * WebsocketOffsetCollector on each collect call, yielding 0 when unset.
 */
package com.norrorio.android.db.preference

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class WebsocketOffsetFlow(
    private val preferences: Flow<Preferences>
) : Flow<Long> {

    override suspend fun collect(collector: FlowCollector<Long>) {
        preferences.collect(WebsocketOffsetCollector(collector))
    }
}
