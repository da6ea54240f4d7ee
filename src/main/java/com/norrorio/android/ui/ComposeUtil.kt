package com.norrorio.android.ui

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.runtime.Composable
import androidx.paging.compose.LazyPagingItems

/**
 * Adds the items of [LazyPagingItems] to a lazy grid.
 */
fun <T : Any> LazyGridScope.items(
    items: LazyPagingItems<T>,
    key: ((index: Int) -> Any)? = null,
    itemContent: @Composable LazyGridItemScope.(item: T?) -> Unit,
) = items(
    count = items.itemCount,
    key = key,
) { index ->
    itemContent(items[index])
}
