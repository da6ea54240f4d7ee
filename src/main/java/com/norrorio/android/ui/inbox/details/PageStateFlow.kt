package com.norrorio.android.ui.inbox.details

import com.norrorio.shared.collection.CombinedCollectionMedia
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Without [combinedMedia], adds profiles to each comment list of upstream. With it, turns each
 * participant list from upstream into whether this media shows menus for the current user.
 */
class PageStateFlow<T>(
    private val upstream: Flow<*>,
    private val viewModel: EventDetailsViewModel,
    private val combinedMedia: CombinedCollectionMedia? = null,
) : Flow<T> {
    override suspend fun collect(collector: FlowCollector<T>) {
        // Every upstream value goes through PageStateCollector before reaching the collector, and
        // every collect call starts a separate collection of upstream.
        upstream.collect(
            PageStateCollector(
                downstream = collector,
                viewModel = viewModel,
                combinedMedia = combinedMedia,
            ),
        )
    }
}
