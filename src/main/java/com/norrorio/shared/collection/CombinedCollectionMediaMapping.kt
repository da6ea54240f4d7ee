/*
 * Extensions that turn collection media into combined media carrying a comment count, a comment
 * flow and a new-comment flag, each looked up by the media's reference.
 */
package com.norrorio.shared.collection

// Helper to fetch metadata for a single item
suspend fun PagingCollectionRepositoryReal.combinedCollectionMedia(collectionMedia: CollectionMedia): CombinedCollectionMedia {
    return CombinedCollectionMedia(
        collectionMedia = collectionMedia,
        commentCount = getCommentCount(collectionMedia.reference),
        commentsFlow = getReferenceComments(collectionMedia.reference),
        hasNewComments = collectionRepository.doesMediaHaveNewComment(collectionMedia.reference)
    )
}

/**
 * Converts in list order, one element at a time, because each element's suspend lookups finish
 * before the next one starts.
 */
internal suspend fun List<CollectionMedia>.mapCollectionMedia(repository: PagingCollectionRepositoryReal) =
    map { repository.combinedCollectionMedia(it) }

/**
 * Callers must pass CollectionMedia, because any other value makes the cast throw
 * ClassCastException.
 */
internal fun combinedMediaTransform(repository: PagingCollectionRepositoryReal): suspend (Any) -> CombinedCollectionMedia =
    { repository.combinedCollectionMedia(it as CollectionMedia) }
