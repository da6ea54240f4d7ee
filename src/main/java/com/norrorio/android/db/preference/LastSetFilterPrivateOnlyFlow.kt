package com.norrorio.android.db.preference

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Emits the stored Boolean when the DataStore pref exists, otherwise false. */
class LastSetFilterPrivateOnlyFlow(private val source: Flow<Preferences>) : Flow<Boolean?> {
    /**
     * Each collect re-subscribes to source; one Boolean per snapshot, false rather than null.
     */
    override suspend fun collect(collector: FlowCollector<Boolean?>) {
        source.collect(LastSetFilterPrivateOnlyCollector(collector))
    }
}
