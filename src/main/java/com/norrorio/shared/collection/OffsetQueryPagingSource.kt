/*
 * Pages SQLDelight rows for Jetpack Paging by offset, where each key is the number of rows to
 * skip. Each load checks the key against the count query, then runs one page query in a
 * transaction. That query is watched, so a data change invalidates the source.
 */
package com.norrorio.shared.collection

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import kotlin.properties.Delegates
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class OffsetQueryPagingSource(
  private val queryProvider: (limit: Long, offset: Long) -> Query<Any>,
  private val countQuery: Query<Long>,
  private val transacter: Transacter,
  private val dispatcher: CoroutineDispatcher
) : PagingSource<Long, Any>(), Query.Listener {

  /**
   * Swapping queries moves this source's listener from the old query to the new one.
   */
  private var currentQuery: Query<Any>? by Delegates.observable(
    null
  ) { _, oldQuery, newQuery ->
    oldQuery?.removeListener(this)
    newQuery?.addListener(this)
  }

  init {
    // After invalidation, the watched query stops notifying this source.
    registerInvalidatedCallback {
      currentQuery?.removeListener(this)
      currentQuery = null
    }
  }

  override suspend fun load(params: LoadParams<Long>): LoadResult<Long, Any> {
    return withContext(dispatcher) {
      try {
        // Passed key, or 0 when there is none
        val key = params.key ?: 0L

        val count = countQuery.executeAsOne()

        // With a count of 0 every key passes, so an empty table yields an empty first page with no
        // next key.
        if (count != 0L && key >= count)
          // Requesting a key outside of the data length
          LoadResult.Invalid()
        else {
          transacter.transactionWithResult {
            // A negative key shortens the page by the part before the start
            val loadSize = if (key < 0) params.loadSize + key else params.loadSize
            val skipCount = maxOf(0, key)

            val query = queryProvider(loadSize.toLong(), skipCount)
              .also {
                currentQuery = it
              }

            val data = query.executeAsList()

            // E.g. key 20, loadSize 20 and count 50 give prevKey 0, nextKey 40, 20 items before
            // and 10 after.
            LoadResult.Page(
              data,
              prevKey = when {
                // Can't go before the beginning
                key <= 0L -> null
                // Normal page request
                else -> (key - params.loadSize).coerceAtLeast(0L)
              },
              nextKey = when {
                // Nothing to load
                (key + params.loadSize) >= count -> null
                // Normal page request
                else -> key + params.loadSize
              },
              itemsBefore = skipCount.toInt(),
              itemsAfter = maxOf(0L, count - (key + params.loadSize)).toInt()
            )
          }
        }
      } catch (e: Exception) {
        // Index errors propagate to the caller; all other failures become an error result.
        if (e is IndexOutOfBoundsException)
          throw e
        LoadResult.Error(e)
      }
    }
  }

  override fun queryResultsChanged() {
    invalidate()
  }

  /**
   * Null makes every refresh restart at key 0.
   */
  override fun getRefreshKey(state: PagingState<Long, Any>): Nothing? {
    return null
  }
}
