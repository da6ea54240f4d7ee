/*
 * Turns a Preferences flow into a Long flow by collecting it through
 * AskForUpgradeAccountCollector, one value per snapshot.
 */
package com.norrorio.android.db.preference

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class AskForUpgradeAccountFlow(private val unsafeTransform: Flow<Preferences>) : Flow<Long> {
  override suspend fun collect(collector: FlowCollector<Long>) {
    unsafeTransform.collect(AskForUpgradeAccountCollector(collector))
  }
}
