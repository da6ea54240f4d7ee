/*
 * Builds the photos lazy list as a function of a LazyListScope: an optional upgrade box first,
 * then a three-column grid of paged media, then an optional trailing spacer. The order of the item
 * and gridItems calls is the order these rows appear. Selection state and callbacks are handed
 * unchanged to each grid cell, which looks up its own item by index.
 */
package com.norrorio.android.ui.photos

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.paging.compose.LazyPagingItems
import com.norrorio.android.gridItems
import com.norrorio.android.ui.MainDrawerViewModel
import com.norrorio.android.viewmodels.ThumbnailViewModel

class PhotosMainLazyListContent(
    private val shouldShowUpgradeDialogInList: Boolean,
    private val paymentState: MainDrawerViewModel.PaymentState?,
    private val lazyMediaItems: LazyPagingItems<ThumbnailViewModel.Data>,
    private val showBottomSheet: Boolean,
    private val upgradeDialogHeight: MutableState<Float>,
    private val state: PhotosViewModel.State,
    val onPaymentClick: () -> Unit,
    private  val onPaymentNotNowClick: () -> Unit,
    private val dirty2: Int,
    private val avatarPickerMode: Boolean,
    private  val addToCollectionMode: Boolean,
    private val toggleSelection: (Int?, ThumbnailViewModel.Data) -> Boolean,
    private val shareModeState: MutableState<Boolean>,
    private val onFullScreenView: (Int) -> Unit,
    private val editAvatar: (String) -> Unit,
    private val previewMedia: (index: Int?) -> Unit,
    private val dirty: Int,
    private val dirty1: Int,
    private val isUserPremium: Boolean,
    private val checkIfMediaIsDeletedOrEdited: (Long, String) -> Unit,
    ) : (LazyListScope) -> Unit {
    override fun invoke(lazyListScope: LazyListScope) {

        if (shouldShowUpgradeDialogInList) {
            // A null paymentState falls into the else branch, so the box appears only when the
            // flag is set and the state is Freemium.
            paymentState.let {
                when (it) {
                    is MainDrawerViewModel.PaymentState.Freemium -> {
                        // Added as a single list item ahead of the grid, so it scrolls away
                        // together with the media.
                        lazyListScope.item {
                            UpgradeBoxItem(
                                upgradeDialogHeight, state,  it.price,
                                onPaymentClick,
                                onPaymentNotNowClick
                            )
                        }
                    }
                    else -> {
                        // Only freemium users see the upgrade dialog in the list
                    }
                }
            }
        }
        // The count is the current paged item count, so the grid grows as pages load. Stable keys
        // from MediaIdKeyProvider let Compose keep each cell's state when items shift position,
        // and every cell reads its data from lazyMediaItems using the index it receives.
        lazyListScope.gridItems(
            count = lazyMediaItems.itemCount,
            columnCount = 3,
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            key = MediaIdKeyProvider(lazyMediaItems),
            itemContent = { index -> GridItemContent(
                lazyMediaItems = lazyMediaItems,
                state = state,
                avatarPickerMode = avatarPickerMode,
                addToCollectionMode = addToCollectionMode,
                toggleSelection = toggleSelection,
                shareMode = shareModeState,
                onFullScreenView = onFullScreenView,
                editAvatar = editAvatar,
                previewMedia = previewMedia,
                isUserPremium = isUserPremium,
                checkIfMediaIsDeletedOrEdited = checkIfMediaIsDeletedOrEdited,
                index = index) },
        )


        // shareModeState.value is read each time the content is built, so entering or leaving
        // share mode adds or removes the spacer.
        if (showBottomSheet || shareModeState.value) {
            lazyListScope.item(content = bottomSpacerItem)
        }
    }
}
