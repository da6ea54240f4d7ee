/*
 * Builds the tap handler for a grid item. The modes are checked at tap time in a fixed priority:
 * avatar picking, then adding to a collection, then sharing, then full-screen view.
 */
package com.norrorio.android.ui.photos

import androidx.compose.runtime.MutableState

import com.norrorio.android.viewmodels.ThumbnailViewModel

internal fun MediaItemClickAction(
    avatarPickerMode: Boolean,
    addToCollectionMode: Boolean,
    toggleSelection: (Int?, ThumbnailViewModel.Data) -> Boolean,
    item: ThumbnailViewModel.Data,
    index: Int,
    onFullScreenView: (Int) -> Unit,
    shareMode: MutableState<Boolean>,
    editAvatar: (String) -> Unit
): () -> Unit = { ->
    when {
        avatarPickerMode -> {
            // The local file path is preferred. If both the path and the thumbnail URL are null,
            // the tap does nothing.
            val url = item.local?.data ?: item.remote?.thumbnailUrl
            url?.let {
                editAvatar(it)
            }
        }
        addToCollectionMode -> {
            // The null index marks collection selection, unlike the share selection below.
            toggleSelection(null, item)
        }
        // The value is read when the tap happens, so the handler follows share mode turning on or
        // off.
        shareMode.value -> {
            toggleSelection(index, item)
        }
        else -> {
            onFullScreenView(index)
        }
    }
}
