/*
 * Turns each Preferences snapshot into the cellular-upload flag and passes it downstream, giving
 * false when ALLOW_CELLULAR_UPLOAD has never been stored.
 */
package com.norrorio.android.db.preference

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class AllowCellularUploadCollector(
    private val downstream: FlowCollector<Boolean>
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        val setting: Boolean = value[DataStoreKeys.ALLOW_CELLULAR_UPLOAD] ?: false
        return downstream.emit(setting)
    }

}
