/*
 * Pairs one collection with live flows of its participants, media and their counts.
 */
package com.norrorio.shared.collection

import kotlinx.coroutines.flow.Flow

data class CombinedCollectionItem(
    val collection: Collection,
    val participants: Flow<List<SelectCollectionParticipants>>,
    val media: Flow<List<CombinedCollectionMedia>>,
    val mediaCount: Flow<Int>,
    val participantsCount: Flow<Int>
)
