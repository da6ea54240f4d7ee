/*
 * Exposes the bottom sheet's current visibility as a no-argument function returning Boolean.
 */
package com.norrorio.android.ui.inbox.event

import androidx.compose.material.ModalBottomSheetState

class ActionSheetVisible(private val actionSheetState: ModalBottomSheetState) : () -> Boolean {
    override fun invoke(): Boolean = actionSheetState.isVisible
}
