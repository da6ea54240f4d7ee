package com.norrorio.android.db.preference

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Emits the stored Long when the DataStore pref exists, otherwise 0L. */
class LastSetFilterTimeFlow(private val source: Flow<Preferences>) : Flow<Long?> {
    /**
     * Each collect re-subscribes to source; one emission per snapshot, never null.
     */
    override suspend fun collect(collector: FlowCollector<Long?>) {
        source.collect(LastSetFilterTimeCollector(collector))
    }
}
