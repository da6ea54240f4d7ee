/*
 * Turns the Preferences flow into a Long flow of the last scanned media-store id by routing each
 * collect call through a new LastScannedMediaStoreIdCollector.
 */
package com.norrorio.android.db.preference

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class LastScannedMediaStoreIdFlow(
    private val preferences: Flow<Preferences>
) : Flow<Long> {

    override suspend fun collect(collector: FlowCollector<Long>) {
        preferences.collect(LastScannedMediaStoreIdCollector(collector))
    }
}
