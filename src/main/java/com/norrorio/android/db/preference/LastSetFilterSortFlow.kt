package com.norrorio.android.db.preference

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Emits the stored Int when the DataStore pref exists, otherwise 0. */
class LastSetFilterSortFlow(private val source: Flow<Preferences>) : Flow<Int?> {
    /**
     * Each collect re-subscribes to source; one emission per snapshot, never null.
     */
    override suspend fun collect(collector: FlowCollector<Int?>) {
        source.collect(LastSetFilterSortCollector(collector))
    }
}
