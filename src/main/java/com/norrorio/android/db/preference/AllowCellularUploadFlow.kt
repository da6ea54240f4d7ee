/*
 * Exposes a Boolean flow by collecting the upstream Preferences flow through a fresh
 * AllowCellularUploadCollector on each collect call, so an absent key reads false.
 */
package com.norrorio.android.db.preference

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class AllowCellularUploadFlow(
    private val preferences: Flow<Preferences>
) : Flow<Boolean> {

    override suspend fun collect(collector: FlowCollector<Boolean>) {
        preferences.collect(AllowCellularUploadCollector(collector))
    }
}
