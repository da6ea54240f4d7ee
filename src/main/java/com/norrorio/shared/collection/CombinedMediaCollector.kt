/*
 * Turns each emitted list of collection media into CombinedCollectionMedia entries and passes the
 * new list downstream. Each entry adds a comment count, a comment flow and a new-comment flag
 * taken from the repository.
 */
package com.norrorio.shared.collection

import kotlinx.coroutines.flow.FlowCollector

internal class CombinedMediaCollector(
    private val collector: FlowCollector<List<CombinedCollectionMedia>>,
    private val repository: PagingCollectionRepositoryReal,
) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        // The cast is unchecked: a non-list throws here, and wrong element types fail inside map.
        // An empty list emits an empty list.
        val list = (value as List<CollectionMedia>).map { media ->
            CombinedCollectionMedia(
                collectionMedia = media,
                commentCount = repository.getCommentCount(reference = media.reference),
                commentsFlow = repository.getReferenceComments(reference = media.reference),
                hasNewComments = repository.collectionRepository
                    .doesMediaHaveNewComment(reference = media.reference),
            )
        }
        collector.emit(list)
    }
}
