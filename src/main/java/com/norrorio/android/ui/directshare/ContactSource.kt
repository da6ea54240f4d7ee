/*
 * Supplies contacts that have a phone number to the Paging library, one page at a time from
 * ContactProvider, filtered by searchPhrase. Page keys are 1-based page numbers passed straight to
 * the provider, and the refresh key is worked out from the page nearest the scroll anchor.
 */
package com.norrorio.android.ui.directshare

import androidx.paging.PagingSource
import androidx.paging.PagingState

import com.norrorio.android.providers.ContactProvider
import com.norrorio.shared.network.model.Contact

class ContactSource(
    private val contactProvider: ContactProvider,
    private val searchPhrase: String = "",
) : PagingSource<Int, Contact>() {
    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, Contact> =
        try {
            // The first load has no key, so paging starts at page 1; for example, page 3 with
            // results gets prevKey 2 and nextKey 4.
            val page = params.key ?: 1
            val data =
                contactProvider.getContactsWithPhoneNumber(
                    count = params.loadSize,
                    page = page,
                    searchPhrase = searchPhrase,
                )

            LoadResult.Page(
                data = data,
                prevKey = if (page == 1) null else page - 1,
                nextKey = if (data.isNotEmpty()) page + 1 else null,
            )
        } catch (e: Exception) {
            // Any exception from the provider becomes an error result for the pager instead of
            // being thrown.
            LoadResult.Error(e)
        }

    /**
     * Reloads the page at the anchor: a closest page with prevKey 2 gives 3, and if it has no
     * prevKey, nextKey 4 gives 3.
     */
    override fun getRefreshKey(state: PagingState<Int, Contact>): Int? =
        state.anchorPosition?.let { anchorPosition ->
            state.closestPageToPosition(anchorPosition)?.prevKey?.plus(1)
                ?: state.closestPageToPosition(anchorPosition)?.nextKey?.minus(1)
        }
}
