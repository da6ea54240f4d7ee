/*
 * Emits the LAST_SCANNED_MEDIA_STORE_ID value from each Preferences snapshot downstream, putting
 * -1 in its place when nothing has been stored yet.
 */
package com.norrorio.android.db.preference

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class LastScannedMediaStoreIdCollector(
    private val downstream: FlowCollector<Long>
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        val setting: Long = value[DataStoreKeys.LAST_SCANNED_MEDIA_STORE_ID] ?: -1L
        return downstream.emit(setting)
    }

}
