/*
 * Builds the paging repository and offset paging sources over collections, common collections and
 * collection media. Each factory pairs a count query, built once per source, with a lambda that
 * picks the page query for each load. It passes the same queries object as the transacter. Each
 * call returns a new source, since an invalidated PagingSource cannot load again.
 */
@file:JvmName("PagingCollectionRepositoryKt")

package com.norrorio.shared.collection

import com.norrorio.shared.database.SharedDatabase
import com.squareup.sqldelight.Query
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Deferred

/**
 * Callers get the interface type, while the concrete class is chosen here.
 */
fun PagingCollectionRepository(
  collectionRepository: CollectionRepository,
  deferredDb: Deferred<SharedDatabase>,
  ioDispatcher: CoroutineDispatcher,
): PagingCollectionRepository = PagingCollectionRepositoryReal(
  collectionRepository,
  deferredDb,
  ioDispatcher
)

fun SharedDatabase.collectionPagingSourceFactory(
    sortBy: CollectionSortType,
    privateOnly : Boolean,
    ioDispatcher: CoroutineDispatcher
): OffsetQueryPagingSource {
    
    // The count depends only on privateOnly, not on sortBy, since sorting does not change the row
    // count.
    val countQuery = collectionQueries.countCollections(privateOnly)
    val collectionQueries = collectionQueries
    
    val queryProvider: (limit: Long, offset: Long) -> Query<Any> = { limit: Long, offset: Long ->
        when (sortBy) {
            CollectionSortType.Alphabetically -> {
                this.collectionQueries.getAllCollectionsAlphabetically(
                    privateOnly, limit,
                    offset
                )
            }
            else -> {
                this.collectionQueries.getAllCollections(privateOnly, limit, offset)
            }
        }
    }
    
    // Page queries run in transactions on the same queries object that created them.
    val transacter = collectionQueries
    
    return OffsetQueryPagingSource(
        queryProvider = queryProvider,
        countQuery = countQuery,
        transacter = transacter,
        dispatcher = ioDispatcher
    )
}

fun SharedDatabase.commonCollectionPagingSourceFactory(
  ioDispatcher: CoroutineDispatcher,
  commonId: String,
): OffsetQueryPagingSource {

  // The count and page queries share commonId, so offsets line up with the count.
  val countQuery = collectionQueries.countCommonCollections(commonId)
  val collectionQueries = collectionQueries

  val queryProvider: (limit: Long, offset: Long) -> Query<Any> = { limit: Long, offset: Long ->
    this.collectionQueries.commonCollections(commonId, limit, offset)
  }

  val transacter = collectionQueries

  return OffsetQueryPagingSource(
    queryProvider = queryProvider,
    countQuery = countQuery,
    transacter = transacter,
    dispatcher = ioDispatcher
  )
}

fun SharedDatabase.collectionMediaPagingSourceFactory(
    collectionId: String,
    sortBy: CollectionSortType,
    ioDispatcher: CoroutineDispatcher
) : OffsetQueryPagingSource {

    val countQuery = collectionMediaQueries.countCollectionMedia(collectionId)
    val collectionMediaQueries = collectionMediaQueries

    val queryProvider: (limit: Long, offset: Long) -> Query<Any> = { limit: Long, offset: Long ->
        when (sortBy) {
            // Only DateTaken gets its own query; DateAdded and any other type use
            // getCollectionMedia.
            CollectionSortType.DateTaken -> {
                this.collectionMediaQueries.getCollectionMediaSortByTakenAt(
                    collectionId,
                    limit,
                    offset
                )
            }
            else -> {
                this.collectionMediaQueries.getCollectionMedia(collectionId, limit, offset)
            }
        }
    }

    // As with collections, the transacter is the queries object itself.
    val transacter = collectionMediaQueries

    return OffsetQueryPagingSource(
        queryProvider = queryProvider,
        countQuery = countQuery,
        transacter = transacter,
        dispatcher = ioDispatcher
    )
}
