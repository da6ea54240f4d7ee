/*
 * Lazy-list item renderer that draws a combined collection item through EventCollection, sending
 * event clicks to openEvent and passing openParticipants along as is.
 */
package com.norrorio.android.ui.profile.detail

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.norrorio.android.ui.inbox.views.EventCollection
import com.norrorio.shared.collection.CombinedCollectionItem

class OthersInfoEventItem(
    private val openEvent: (String) -> Unit,
    private val openParticipants: (String) -> Unit,
) : @Composable (LazyItemScope, CombinedCollectionItem?) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope, item: CombinedCollectionItem?) {
        // A null item renders nothing.
        item ?: return
        // Keyed on openEvent, so the same wrapper is reused across recompositions until the
        // callback itself changes.
        val onEventClick = remember(openEvent) { OthersInfoEventClick(openEvent) }
        itemScope.EventCollection(item, onEventClick, openParticipants)
    }
}
