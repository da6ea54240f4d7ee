package com.norrorio.android.db.preference

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.FlowCollector

class FirstTimeRunningCollector(
    private val downstream: FlowCollector<Boolean>,
) : FlowCollector<Preferences> {
    /**
     * Emits once for every incoming snapshot, even when the flag has not changed.
     */
    override suspend fun emit(value: Preferences) {
        // A flag that was never stored counts as a first run
        downstream.emit(value[DataStoreKeys.FIRST_TIME_RUNNING_ON_THIS_DEVICE] ?: true)
    }
}
