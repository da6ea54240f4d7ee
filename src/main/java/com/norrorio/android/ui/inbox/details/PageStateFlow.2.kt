package com.norrorio.android.ui.inbox.details

import com.norrorio.shared.collection.CombinedCollectionMedia
import com.norrorio.shared.collection.SelectCollectionParticipants
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Turns each participant list from source into whether this media shows menus for the current
 * user.
 */
class PageStateFlow(
    private val model: EventDetailsViewModel,
    private val combinedMedia: CombinedCollectionMedia,
    private val source: Flow<List<SelectCollectionParticipants>>
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // Every collect call starts a separate collection of source.
        source.collect(
            PageStateCollector<List<SelectCollectionParticipants>>(
                model,
                combinedMedia,
                downstream = collector
            )
        )
    }
}
