/*
 * Builds a click handler that launches a coroutine in the given scope to show the bottom sheet.
 */
package com.norrorio.android.ui.inbox

import androidx.compose.material.ModalBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal fun actionSheetClick(
    coroutineScope: CoroutineScope,
    state: ModalBottomSheetState
): () -> Unit = { coroutineScope.launch { showActionSheet(state = state) } }
