/*
 * Maps each Preferences snapshot to its current-screen-type entry, substituting "FEED" when unset,
 * and forwards the result downstream.
 */
package com.norrorio.android.db.preference

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class CurrentScreenTypeCollector<in T>(private val downstream: FlowCollector<String?>) :
    FlowCollector<T> {
    override suspend fun emit(value: T) {
        // Non-Preferences values fail the cast, and downstream never receives null despite its
        // String? type.
        downstream.emit((value as Preferences)[DataStoreKeys.CURRENT_SCREEN_TYPE] ?: "FEED")
    }
}
