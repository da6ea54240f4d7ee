/*
 * Converts each Preferences snapshot into the upload-enabled flag for the downstream collector, so
 * uploads read as enabled (true) until ENABLE_UPLOAD is stored.
 */
package com.norrorio.android.db.preference

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class EnableUploadCollector(
    private val downstream: FlowCollector<Boolean>
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        val setting: Boolean = value[DataStoreKeys.ENABLE_UPLOAD] ?: true
        return downstream.emit(setting)
    }

}
