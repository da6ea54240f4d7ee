/*
 * Pairs one collection media entry with flows of its comments, comment count and new-comment flag.
 */
package com.norrorio.shared.collection

import com.norrorio.shared.comments.Comment
import kotlinx.coroutines.flow.Flow

data class CombinedCollectionMedia(
    val collectionMedia: CollectionMedia,
    val commentCount: Flow<Long>,
    val commentsFlow: Flow<List<Comment>>,
    val hasNewComments: Flow<Boolean>
)
