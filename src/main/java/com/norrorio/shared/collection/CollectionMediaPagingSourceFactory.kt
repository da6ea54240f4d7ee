/*
 * Supplies media paging sources for one collection: each call asks the database for a source
 * filtered by the stored collection id and sort type, running on the repository's IO dispatcher.
 */
package com.norrorio.shared.collection

import androidx.paging.PagingSource

import com.norrorio.shared.database.SharedDatabase

internal class CollectionMediaPagingSourceFactory(
    private val flowWithDb: SharedDatabase,
    private val collectionId: String,
    private val sortType: CollectionSortType,
    private val repository: PagingCollectionRepositoryReal,
) : () -> PagingSource<Long, Any> {
    /**
     * The database is queried again on every call, so every source gets the same id, sort and
     * dispatcher.
     */
    override fun invoke(): PagingSource<Long, Any> =
        flowWithDb.collectionMediaPagingSourceFactory(
            collectionId = collectionId,
            sortBy = sortType,
            ioDispatcher = repository.ioDispatcher,
        )
}
