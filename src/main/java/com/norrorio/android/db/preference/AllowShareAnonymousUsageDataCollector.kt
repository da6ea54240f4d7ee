/*
 * Maps each Preferences snapshot to the anonymous-usage-sharing flag and emits it downstream;
 * unlike the cellular setting, a missing ALLOW_SHARE_ANONYMOUS_USAGE_DATA key yields true.
 */
package com.norrorio.android.db.preference

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class AllowShareAnonymousUsageDataCollector(
    private val downstream: FlowCollector<Boolean>
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        val setting: Boolean = value[DataStoreKeys.ALLOW_SHARE_ANONYMOUS_USAGE_DATA] ?: true
        return downstream.emit(setting)
    }

}
