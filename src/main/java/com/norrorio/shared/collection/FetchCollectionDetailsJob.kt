package com.norrorio.shared.collection

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Prefetches the comments of a collection media item.
 *
 * This function does not block the calling thread.
 *
 * @param repository The repository that prefetches the comments.
 * @param media The media item whose comments are prefetched.
 */
internal fun CoroutineScope.fetchCollectionDetailsJob(
    repository: CollectionRepositoryReal,
    media: CollectionMedia
): Job = launch {
    // Runs in the receiver scope: cancelling the returned Job stops the prefetch, and a failure
    // propagates to that scope.
    repository.prefetchComments(media.reference)
}
