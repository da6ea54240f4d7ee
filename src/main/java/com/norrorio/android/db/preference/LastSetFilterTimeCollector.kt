/*
 * Maps each Preferences snapshot to its filter time Long, defaulting to 0L when unset, and
 * forwards it downstream.
 */
package com.norrorio.android.db.preference

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class LastSetFilterTimeCollector<in T>(private val downstream: FlowCollector<Long?>) :
    FlowCollector<T> {
    override suspend fun emit(value: T) {
        // A missing key and a stored 0L reach downstream as the same value.
        downstream.emit((value as Preferences)[DataStoreKeys.LAST_SET_FILTER_TIME] ?: 0L)
    }
}
