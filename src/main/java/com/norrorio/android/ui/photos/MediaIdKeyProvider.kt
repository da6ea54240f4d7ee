package com.norrorio.android.ui.photos

import androidx.paging.compose.LazyPagingItems

import com.norrorio.android.viewmodels.ThumbnailViewModel

// Key for a grid item: remote media id, then local MediaStore id, then the index itself
internal fun MediaIdKeyProvider(lazyMediaItems: LazyPagingItems<ThumbnailViewModel.Data>) = { index: Int ->
    lazyMediaItems[index]?.let {
        // Items that are still loading (null) and items with neither id fall back to the index, so
        // their key changes once the data arrives.
        it.remote?.mediaId
            ?: it.local?.mediaStoreId
    } ?: index
}
