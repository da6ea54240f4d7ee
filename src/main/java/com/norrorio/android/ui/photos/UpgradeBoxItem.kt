/*
 * Shows the freemium upgrade box as one lazy-list item and reports its measured height through a
 * MutableState owned by the caller. The caller can read that height once layout has run. The text
 * shown depends on the dialog type in the state.
 */
package com.norrorio.android.ui.photos

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.res.stringResource

import com.norrorio.android.R
import com.norrorio.android.ui.FreemiumUpgradeBox

@Composable
internal fun LazyItemScope.UpgradeBoxItem(
    upgradeDialogHeight: MutableState<Float>,
    state: PhotosViewModel.State,
    price: String,
    onPaymentClick: () -> Unit,
    onPaymentNotNowClick: () -> Unit
) {
    // Keeps track of the measured height of the upgrade box
    val upgradeBoxHeightListener =
        remember(upgradeDialogHeight) {
            { coordinates: LayoutCoordinates ->
                upgradeDialogHeight.value = coordinates.size.height.toFloat()
            }
        }
    // The listener runs after each layout pass and stores the pixel height as a Float. For
    // example, a column 480 px tall sets the value to 480f.
    Column(
        modifier = Modifier
            .onGloballyPositioned(upgradeBoxHeightListener),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Type 1 shows the variant that cites how many media are not uploaded. Every other type
        // falls back to the generic text.
        when (state.upgradeDialogInfo.dialogType) {
            1 -> {
                // If the count is null, nothing is drawn and the column stays empty. The count is
                // converted to Int for the string's format argument.
                state.upgradeDialogInfo.notUploadedMediaCount?.let {
                    FreemiumUpgradeBox(
                        price,
                        stringResource(R.string.promotion_box_title_did_you_know),
                        stringResource(R.string.promotion_box_description_did_you_know, it.toInt()),
                        onPaymentClick,
                        onPaymentNotNowClick
                    )
                }
            }
            else -> {
                // The price fills both the box's own price slot and the description's format
                // argument.
                FreemiumUpgradeBox(
                    price,
                    stringResource(R.string.upgradebox_title),
                    stringResource(R.string.upgradebox_description, price),
                    onPaymentClick,
                    onPaymentNotNowClick
                )
            }
        }
    }
}
