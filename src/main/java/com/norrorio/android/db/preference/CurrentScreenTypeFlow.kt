package com.norrorio.android.db.preference

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Emits the stored screen type when the DataStore pref exists, otherwise "FEED". */
class CurrentScreenTypeFlow(private val source: Flow<Preferences>) : Flow<String?> {
    /**
     * Each collect re-subscribes to source; one emission per snapshot, never null.
     */
    override suspend fun collect(collector: FlowCollector<String?>) {
        source.collect(CurrentScreenTypeCollector(collector))
    }
}
