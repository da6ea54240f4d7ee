/*
 * Hides the modal action sheet and only then opens photos, running both steps in one coroutine
 * launched on the supplied scope.
 */
package com.norrorio.android.ui.profile.detail

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@ExperimentalMaterialApi
internal class HideActionSheetThenOpenPhotos(
    private val coroutineScope: CoroutineScope,
    private val actionSheetState: ModalBottomSheetState,
    private val openPhotos: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        coroutineScope.launch {
            // hide suspends until the sheet animation ends, and if the coroutine is cancelled
            // first, openPhotos is skipped.
            actionSheetState.hide()
            openPhotos()
        }
    }
}
