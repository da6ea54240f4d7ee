/*
 * Reads ASK_FOR_NOTIFICATION_PERMISSION from each emitted Preferences snapshot and forwards it
 * downstream, defaulting to false when the key is unset.
 */
package com.norrorio.android.db.preference

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class AskForNotificationPermissionCollector(private val unsafeFlow: FlowCollector<Boolean>) :
  FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
      unsafeFlow.emit(value[DataStoreKeys.ASK_FOR_NOTIFICATION_PERMISSION] ?: false)
    }
  }
