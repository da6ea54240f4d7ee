/*
 * Maps each Preferences snapshot to its upgrade-dialog-type Int, defaulting to 0 when unset, and
 * forwards it downstream.
 */
package com.norrorio.android.db.preference

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class UpgradeDialogTypeCollector<in T>(private val downstream: FlowCollector<Int?>) :
    FlowCollector<T> {
    override suspend fun emit(value: T) {
        // The cast throws for any value that is not Preferences, and a missing key arrives as 0.
        downstream.emit((value as Preferences)[DataStoreKeys.UPGRADE_DIALOG_TYPE] ?: 0)
    }
}
