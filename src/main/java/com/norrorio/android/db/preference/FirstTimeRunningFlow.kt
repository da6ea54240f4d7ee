/*
 * Exposes a first-run flag as a Boolean flow built from a preferences flow, reading nothing until
 * collect is called.
 */
package com.norrorio.android.db.preference

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class FirstTimeRunningFlow(
    private val preferences: Flow<Preferences>,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // Each snapshot passes through FirstTimeRunningCollector, where a missing flag becomes
        // true.
        preferences.collect(
            FirstTimeRunningCollector(
                downstream = collector,
            ),
        )
    }
}
