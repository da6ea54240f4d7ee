package com.norrorio.android.db.preference

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Emits the stored communicated language when the DataStore pref exists, otherwise null. */
class CommunicatedLanguageFlow(private val source: Flow<Preferences>) : Flow<String?> {
    /**
     * Each collect subscribes to source anew; every snapshot yields one emission, possibly null.
     */
    override suspend fun collect(collector: FlowCollector<String?>) {
        source.collect(CommunicatedLanguageCollector(collector))
    }
}
