/*
 * Layout callback that records the measured height of the upgrade dialog as a Float, which
 * TouchSelectionHandler reads on every drag event.
 */
package com.norrorio.android.ui.photos

import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.LayoutCoordinates

internal class UpgradeDialogHeightUpdater(
    private val upgradeDialogHeight: MutableState<Float>
) : (LayoutCoordinates) -> Unit {
    override fun invoke(coordinates: LayoutCoordinates) {
        upgradeDialogHeight.value = coordinates.size.height.toFloat()
    }
}
