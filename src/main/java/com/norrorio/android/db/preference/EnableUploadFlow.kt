/*
 * Presents the ENABLE_UPLOAD setting as a Boolean flow by collecting the Preferences flow through
 * a new EnableUploadCollector on each collect call.
 */
package com.norrorio.android.db.preference

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class EnableUploadFlow(
    private val preferences: Flow<Preferences>
) : Flow<Boolean> {

    override suspend fun collect(collector: FlowCollector<Boolean>) {
        preferences.collect(EnableUploadCollector(collector))
    }
}
