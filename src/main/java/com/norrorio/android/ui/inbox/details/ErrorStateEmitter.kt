/*
 * Emits one Error state, wrapping the given throwable, into the supplied state collector.
 */
package com.norrorio.android.ui.inbox.details

import com.norrorio.android.ui.inbox.details.EventDetailsViewModel.State
import kotlinx.coroutines.flow.FlowCollector

internal class ErrorStateEmitter {
    suspend fun invoke(collector: FlowCollector<State>, e: Throwable) {
        collector.emit(State.Error(e))
    }
}
