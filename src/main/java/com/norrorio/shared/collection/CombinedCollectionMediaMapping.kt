package com.norrorio.shared.collection

// Helper to fetch metadata for a single item
suspend fun PagingCollectionRepositoryReal.combinedCollectionMedia(collectionMedia: CollectionMedia): CombinedCollectionMedia {
    // Three lookups keyed by the same reference run for every paged media item that loads.
    return CombinedCollectionMedia(
        collectionMedia = collectionMedia,
        totalCommentCount = getCommentCount(collectionMedia.reference),
        lastComments = getReferenceComments(collectionMedia.reference),
        hasNewComment = collectionRepository.doesMediaHaveNewComment(collectionMedia.reference)
    )
}
