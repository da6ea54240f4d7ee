package com.norrorio.android.ui.inbox.details

import com.norrorio.shared.collection.CombinedCollectionMedia
import com.norrorio.shared.collection.SelectCollectionParticipants
import kotlinx.coroutines.flow.FlowCollector

internal class PageStateCollector<T>(
    private val model: EventDetailsViewModel,
    private val combinedMedia: CombinedCollectionMedia,
    private val downstream: FlowCollector<Boolean>
) : FlowCollector<List<SelectCollectionParticipants>> {
    override suspend fun emit(value: List<SelectCollectionParticipants>) {
        val userId = model.loginManager.requireLoginInfo().userId
        // If the current user is not in the list, me is null and only the added_by match can show
        // menus.
        val me = value.find { it.id == userId }
        // Menus are shown to collection owners and to whoever added the media
        val showMenus =
            me?.role == "owner" || (userId == combinedMedia.collectionMedia.added_by)
        // Emits one value for every participant list received.
        downstream.emit(showMenus)
    }

}
