/*
 * Renders one cell of the paged media grid. When the item at index is loaded, it builds remembered
 * tap and preview callbacks and passes them to SelectableImage, together with the flag saying
 * whether the item is selected for sharing. When the item is not loaded yet, it shows a
 * Placeholder instead.
 */
package com.norrorio.android.ui.photos

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.paging.compose.LazyPagingItems

import com.norrorio.android.viewmodels.ThumbnailViewModel

@Composable
internal fun BoxScope.GridItemContent(
    lazyMediaItems: LazyPagingItems<ThumbnailViewModel.Data>,
    state: PhotosViewModel.State,
    avatarPickerMode: Boolean,
    addToCollectionMode: Boolean,
    toggleSelection: (Int?, ThumbnailViewModel.Data) -> Boolean,
    shareMode: MutableState<Boolean>,
    onFullScreenView: (Int) -> Unit,
    editAvatar: (String) -> Unit,
    previewMedia: (Int) -> Unit,
    isUserPremium: Boolean,
    checkIfMediaIsDeletedOrEdited: (Long, String) -> Unit,
    index: Int
) {
    // Reading a LazyPagingItems slot tells Paging that the item was accessed, which can start
    // loading its page. The slot is null until that page arrives.
    val item = lazyMediaItems[index]
    item?.let {
        // Selection is checked by equality of the Data value against the state's share selection.
        val isItemInShareMode = state.selectedMediaForShare.contains(it)

        // Keyed on every input, so the tap lambda is rebuilt only when one of them changes.
        // shareMode is passed as a state holder, so a later change of its value needs no rebuild.
        val mediaItemClickAction =
            remember(
                avatarPickerMode,
                addToCollectionMode,
                toggleSelection,
                item,
                shareMode,
                index,
                onFullScreenView,
                editAvatar
            ) {
                MediaItemClickAction(
                    avatarPickerMode,
                    addToCollectionMode,
                    toggleSelection,
                    item,
                    index,
                    onFullScreenView,
                    shareMode,
                    editAvatar
                )
            }

        // Rebuilt only when the avatar mode, the callback or the position changes.
        val previewMediaClickAction =
            remember(
                avatarPickerMode,
                previewMedia,
                index
            ) {
               PreviewMediaClickAction(
                    avatarPickerMode,
                    previewMedia,
                    index
               )
            }

        SelectableImage(
            item,
            mediaItemClickAction,
            previewMediaClickAction,
            Modifier,
            isItemInShareMode,
            isUserPremium,
            checkIfMediaIsDeletedOrEdited
        )
    }
    // A null slot means the page is still loading, so a placeholder fills the cell until the item
    // arrives.
    if (lazyMediaItems[index] == null) {
        Placeholder()
    }
}
