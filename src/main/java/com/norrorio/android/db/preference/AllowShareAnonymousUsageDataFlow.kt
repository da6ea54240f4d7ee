/*
 * Wraps the Preferences flow so each collect call routes snapshots through a new
 * AllowShareAnonymousUsageDataCollector, emitting true while the key is unset.
 */
package com.norrorio.android.db.preference

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class AllowShareAnonymousUsageDataFlow(
    private val preferences: Flow<Preferences>
) : Flow<Boolean> {

    override suspend fun collect(collector: FlowCollector<Boolean>) {
        preferences.collect(AllowShareAnonymousUsageDataCollector(collector))
    }
}
