/*
 * Reports whether the given modal bottom sheet is currently visible, as a plain no-argument
 * Boolean function.
 */
package com.norrorio.android.ui.inbox.details

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState

class ActionSheetVisibleCheck(
    private val actionSheetState: ModalBottomSheetState
) : () -> Boolean {
    @OptIn(ExperimentalMaterialApi::class)
    override fun invoke(): Boolean {
        return actionSheetState.isVisible
    }
}
