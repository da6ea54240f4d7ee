/*
 * Forwards each Preferences snapshot's communicated-language entry to the downstream collector, or
 * null when the entry is unset.
 */
package com.norrorio.android.db.preference

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class CommunicatedLanguageCollector<in T>(private val downstream: FlowCollector<String?>) :
    FlowCollector<T> {
    override suspend fun emit(value: T) {
        // Any value that is not Preferences fails this cast.
        downstream.emit((value as Preferences)[DataStoreKeys.COMMUNICATED_LANGUAGE])
    }
}
