/*
 * Forwards ASKED_FOR_SMS_VERIFICATION_IN_START from each Preferences snapshot downstream as a
 * Boolean, defaulting to false when unset.
 */
package com.norrorio.android.db.preference

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class AskedForSmsVerificationCollector(private val unsafeFlow: FlowCollector<Boolean>) :
  FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
      unsafeFlow.emit(value[DataStoreKeys.ASKED_FOR_SMS_VERIFICATION_IN_START] ?: false)
    }
  }
