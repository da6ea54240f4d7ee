/*
 * Wraps the shared container, delegating every SharedContainer member to it, and adds a paging
 * repository built from its collection repository, database deferred and the IO dispatcher.
 */
package com.norrorio.shared

import com.norrorio.shared.collection.PagingCollectionRepository

import kotlinx.coroutines.Dispatchers

class AndroidSharedContainerImp(private val sharedContainer: SharedContainerImpl): AndroidSharedContainer, SharedContainer by sharedContainer {
    override val pagingCollectionRepository: PagingCollectionRepository = PagingCollectionRepository(collectionRepository, sharedContainer.databaseContainer.databaseDeferred, Dispatchers.IO)
}
