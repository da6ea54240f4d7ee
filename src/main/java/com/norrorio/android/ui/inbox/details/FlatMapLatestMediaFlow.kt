/*
 * Switches the page-state stream to the given media. When media is present, it forwards every page
 * state from the model's flow for that media. When media is null, it emits a single null.
 */
package com.norrorio.android.ui.inbox.details

import com.norrorio.android.ui.inbox.details.EventDetailsViewModel.PageState
import com.norrorio.shared.collection.CombinedCollectionMedia
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

class FlatMapLatestMediaFlow(val model: EventDetailsViewModel) {
    suspend operator fun invoke(
        collector: FlowCollector<PageState?>, media: CombinedCollectionMedia?
    ) = collector.emitAll(
        media?.let {
            model.getPageStateFlow(combinedMedia = media)
        } ?: flowOf(null)
    )
}
