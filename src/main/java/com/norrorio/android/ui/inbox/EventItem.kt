/*
 * Renders one lazy-list entry as an EventCollection, passing both navigation callbacks through
 * unchanged to open an event or its participants.
 */
package com.norrorio.android.ui.inbox

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.norrorio.android.ui.inbox.views.EventCollection
import com.norrorio.shared.collection.CombinedCollectionItem

@Composable
internal fun LazyItemScope.EventItem(
    item: CombinedCollectionItem?,
    navigateToEvent: (String) -> Unit,
    navigateToEventParticipants: (String) -> Unit
) {
    // A null item emits no content at all.
    item?.let {
        EventCollection(
            collectionItem = item,
            navigateToEvent = navigateToEvent,
            navigateToEventParticipants = navigateToEventParticipants
        )
    }
}
