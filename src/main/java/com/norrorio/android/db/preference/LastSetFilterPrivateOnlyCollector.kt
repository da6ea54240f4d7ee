/*
 * Maps each Preferences snapshot to its private-only filter flag, defaulting to false, and
 * forwards it downstream.
 */
package com.norrorio.android.db.preference

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class LastSetFilterPrivateOnlyCollector<in T>(private val downstream: FlowCollector<Boolean?>) :
    FlowCollector<T> {
    override suspend fun emit(value: T) {
        // Downstream never sees null despite its Boolean? type, because a snapshot without the key
        // yields false.
        downstream.emit((value as Preferences)[DataStoreKeys.LAST_SET_FILTER_PRIVATE_ONLY] ?: false)
    }
}
