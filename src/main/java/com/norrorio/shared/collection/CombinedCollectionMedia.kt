package com.norrorio.shared.collection

import kotlinx.coroutines.flow.Flow

/**
 * Media item paired with separately observed comment data flows.
 */
data class CombinedCollectionMedia(
    val collectionMedia: CollectionMedia,
    val commentCount: Flow<Long>,
    val commentsFlow: Flow<List<Comment>>,
    val hasNewComments: Flow<Boolean>
)
