/*
 * Forwards each Preferences snapshot's delayed-deep-link entry downstream, emitting null when the
 * entry is missing.
 */
package com.norrorio.android.db.preference

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class DelayedDeepLinkCollector<in T>(private val downstream: FlowCollector<String?>) :
    FlowCollector<T> {
    override suspend fun emit(value: T) {
        // The cast requires every emitted value to be Preferences.
        downstream.emit((value as Preferences)[DataStoreKeys.DELAYED_DEEP_LINK])
    }
}
