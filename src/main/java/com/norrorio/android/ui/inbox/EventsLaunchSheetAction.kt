/*
 * Opens the action bottom sheet from non-suspending code by launching the suspending
 * ModalBottomSheetState.show in the given scope.
 */
package com.norrorio.android.ui.inbox

import androidx.compose.material.ModalBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class EventsLaunchSheetAction(
    private val coroutineScope: CoroutineScope,
    private val actionSheetState: ModalBottomSheetState
) {

    operator fun invoke() {
        coroutineScope.launch {
            actionSheetState.show()
        }
    }
}
