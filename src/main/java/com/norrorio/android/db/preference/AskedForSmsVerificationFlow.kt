/*
 * Turns a Preferences flow into a Boolean flow by collecting it through
 * AskedForSmsVerificationCollector, one flag per snapshot.
 */
package com.norrorio.android.db.preference

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class AskedForSmsVerificationFlow(private val unsafeTransform: Flow<Preferences>) : Flow<Boolean> {
  override suspend fun collect(collector: FlowCollector<Boolean>) {
    unsafeTransform.collect(AskedForSmsVerificationCollector(collector))
  }
}
