/*
 * Bundles one collection with the flows that supply its participants, participant count and paged
 * media.
 */
package com.norrorio.shared.collection

import androidx.paging.PagingData
import kotlinx.coroutines.flow.Flow

data class PagingCombinedCollection(
    val collection: Collection,
    val participants: Flow<List<SelectCollectionParticipants>>,
    val participantsCount: Flow<Int>,
    val media: Flow<PagingData<CombinedCollectionMedia>>
)
