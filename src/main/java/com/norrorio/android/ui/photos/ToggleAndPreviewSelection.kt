/*
 * Handles a tap on a thumbnail by toggling its selection, switching share mode on for the first
 * selection outside add-to-collection mode, and closing any visible preview 400 ms later.
 */
package com.norrorio.android.ui.photos

import androidx.compose.runtime.MutableState
import com.norrorio.android.viewmodels.ThumbnailViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ToggleAndPreviewSelection(
    private val addToCollectionMode: Boolean,
    private val toggleSelection: (Int?, ThumbnailViewModel.Data) -> Boolean,
    private val data: ThumbnailViewModel.Data,
    private val state: PhotosViewModel.State,
    private val scope: CoroutineScope,
    private val shareModeState: MutableState<Boolean>,
    private val previewMedia: (Int?) -> Unit,
) : () -> Unit {
    override fun invoke() {
        if (addToCollectionMode) {
            // In add-to-collection mode no preview index is passed and share mode is left
            // untouched.
            toggleSelection(null, data)
        } else {
            // Share mode is turned on only when nothing is selected yet and it is off, so the
            // first tap starts a selection.
            if (state.selectedMediaForShare.isEmpty() && shareModeState.value == false) {
                shareModeState.value = true
            }
            toggleSelection(state.previewMediaIndex, data)
        }
        // The delay runs in a coroutine so the tap handler returns immediately.
        scope.launch {
            delay(400)
            previewMedia(null) // close preview if visible, after a short delay
        }
    }
}
