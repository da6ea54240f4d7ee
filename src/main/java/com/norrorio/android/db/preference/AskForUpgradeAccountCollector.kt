/*
 * Forwards the ASK_FOR_UPGRADE_ACCOUNT Long from each Preferences snapshot downstream, emitting 0
 * when the key is unset.
 */
package com.norrorio.android.db.preference

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class AskForUpgradeAccountCollector(private val unsafeFlow: FlowCollector<Long>) :
  FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
      unsafeFlow.emit(value[DataStoreKeys.ASK_FOR_UPGRADE_ACCOUNT] ?: 0L)
    }
  }
