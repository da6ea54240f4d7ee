/*
 * Wraps a participant-list flow as a Flow<List<*>>; collecting it collects the source through
 * AvatarCollector, so callers receive avatar lists instead.
 */
package com.norrorio.android.ui.inbox.event

import com.norrorio.shared.collection.SelectCollectionParticipants
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class AvatarFlow(
    private val flow: Flow<List<SelectCollectionParticipants>>
): Flow<List<*>> {
    override suspend fun collect(collector: FlowCollector<List<*>>) {
        flow.collect(AvatarCollector(collector))
    }
}
