package com.norrorio.shared.collection

import kotlinx.coroutines.flow.Flow

/**
 * A collection paired with flows that each emit their own updates.
 */
data class CombinedCollectionItem(
    val collection: Collection,
    val participants: Flow<List<CollectionParticipant>>,
    val media: Flow<Map<String, List<CollectionMedia>>>,
    val mediaCount: Flow<Long>,
    val participantsCount: Flow<Long>
)
