package com.norrorio.shared.collection

import kotlinx.coroutines.flow.Flow

/**
 * Groups one collection with flows that emit its participants, participant count and media values.
 */
data class PagingCombinedCollection(
    val collection: Collection,
    val participants: Flow<Any>,
    val participantsCount: Flow<Int>,
    val media: Flow<Int>
)
