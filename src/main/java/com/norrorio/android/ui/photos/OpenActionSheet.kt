/*
 * When invoked, it launches a coroutine on the given scope to show the bottom sheet, because
 * show() is a suspending call.
 */
package com.norrorio.android.ui.photos

import androidx.compose.material.ModalBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class OpenActionSheet(
    private val scope: CoroutineScope,
    private val actionSheetState: ModalBottomSheetState
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            actionSheetState.show()
        }
    }
}
