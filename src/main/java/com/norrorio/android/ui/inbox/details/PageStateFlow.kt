package com.norrorio.android.ui.inbox.details

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class PageStateFlow<T>(
    private val upstream: Flow<T>,
    private val viewModel: EventDetailsViewModel,
) : Flow<T> {
    override suspend fun collect(collector: FlowCollector<T>) {
        // Every upstream value goes through PageStateCollector before reaching the collector.
        upstream.collect(
            PageStateCollector(
                downstream = collector,
                viewModel = viewModel,
            ),
        )
    }
}
