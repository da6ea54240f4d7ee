/*
 * Handles a long press on one media item. Share mode turns on when nothing is selected yet, the
 * item is handed to setSelectedMedia, and the preview is cleared after a delay.
 */
package com.norrorio.android.ui.inbox.event

import androidx.compose.runtime.MutableState
import com.norrorio.shared.collection.CollectionMedia
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class LongPressSelectAction(
    private val state: EventViewModel.State,
    private val setSelectedMedia: (CollectionMedia) -> Unit,
    private val media: CollectionMedia,
    private val coroutineScope: CoroutineScope,
    private val shareMode: MutableState<Boolean>,
    private val previewMedia: (CollectionMedia?) -> Unit
) : () -> Unit {
    override fun invoke() {
        // The first long-pressed item switches the screen into selection mode
        if (state.selectedMediaList.isEmpty() && !shareMode.value) {
            shareMode.value = true
        }
        setSelectedMedia(media)
        // Launching returns at once, so the handler does not wait; the preview reset runs 400 ms
        // later on the given scope.
        coroutineScope.launch {
            PreviewMediaDelayed(previewMedia).run()
        }
    }
}
