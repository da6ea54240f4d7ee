/*
 * Forwards each emitted participant list to the wrapped collector as a same-order list of each
 * participant's preferredAvatar() result.
 */
package com.norrorio.android.ui.inbox.event

import com.norrorio.android.ui.preferredAvatar
import com.norrorio.shared.collection.SelectCollectionParticipants
import kotlinx.coroutines.flow.FlowCollector

internal class AvatarCollector(
    private val collector:  FlowCollector<List<*>>
): FlowCollector<List<SelectCollectionParticipants>> {
    override suspend fun emit(value: List<SelectCollectionParticipants>) {
        // An empty participant list is forwarded as an empty list.
        collector.emit(value.map { it.preferredAvatar() })
    }
}
