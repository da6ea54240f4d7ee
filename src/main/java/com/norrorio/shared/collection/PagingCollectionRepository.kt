/*
 * Declares the reads over collections: paged collection lists, paged collections in common with a
 * user, one collection's paged media, and one collection as a single item. Each has defaults for
 * limits, sort order and paging config.
 */
package com.norrorio.shared.collection

import androidx.paging.PagingConfig
import androidx.paging.PagingData
import kotlinx.coroutines.flow.Flow

interface PagingCollectionRepository : CollectionRepository {

  companion object {
    /**
     * Prefetch distance equals the page size, and the first load covers two pages.
     */
    private val DEFAULT_PAGING_CONFIG = PagingConfig(
      pageSize = 20, prefetchDistance = 20, enablePlaceholders = false, initialLoadSize = 40
    )
    /**
     * Media uses larger pages, and its first load covers one and a half pages.
     */
    private val MEDIA_DEFAULT_PAGING_CONFIG = PagingConfig(
      pageSize = 100, prefetchDistance = 100, enablePlaceholders = false, initialLoadSize = 150
    )
  }

  fun getAllCombinedCollectionsPaging(
    mediaLimit: Int = 4,
    participantLimit: Int = 1,
    pagingConfig: PagingConfig = DEFAULT_PAGING_CONFIG,
    sortBy: CollectionSortType = CollectionSortType.LastActivity,
    privateOnly: Boolean = false,
    searchTerm: String = "",
    unique: Boolean = false,
    userId: String? = null,
  ): Flow<PagingData<CombinedCollectionItem>>

  fun getAllCommonCombinedCollectionsPaging(
    mediaLimit: Int = 4,
    participantLimit: Int = 1,
    pagingConfig: PagingConfig = DEFAULT_PAGING_CONFIG,
    sortType: CollectionSortType = CollectionSortType.LastActivity,
    privateOnly: Boolean = false,
    userId: String,
  ): Flow<PagingData<CombinedCollectionItem>>

  /**
   * Defaults to the media paging config and to sorting by date added; the flow may emit null.
   */
  fun getCombinedCollectionPaging(
    collectionId: String,
    excludePostsSeenBefore: Int = -1,
    pagingConfig: PagingConfig = MEDIA_DEFAULT_PAGING_CONFIG,
    sortBy: CollectionSortType = CollectionSortType.DateAdded,
  ): Flow<PagingCombinedCollection?>

  fun getCombinedCollection(
    collectionId: String,
    mediaLimit: Int = 4,
    participantLimit: Int = 1
  ): Flow<CombinedCollectionItem?>
}
