/*
 * Suspends while the given bottom sheet state opens the sheet.
 */
package com.norrorio.android.ui.inbox

import androidx.compose.material.ModalBottomSheetState

internal suspend fun showActionSheet(
    state: ModalBottomSheetState
) = state.show()
