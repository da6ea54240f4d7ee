/*
 * Emits the single Loading state into the supplied collector, marking the details screen as
 * loading.
 */
package com.norrorio.android.ui.inbox.details

import com.norrorio.android.ui.inbox.details.EventDetailsViewModel.State
import kotlinx.coroutines.flow.FlowCollector

internal class LoadingStateEmitter {
    suspend fun invoke(collector: FlowCollector<State>) {
        collector.emit(State.Loading)
    }
}
