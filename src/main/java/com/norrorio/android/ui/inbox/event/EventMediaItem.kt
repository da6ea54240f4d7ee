/*
 * Renders one cell of a lazy media grid by handing the callbacks and uploader given at
 * construction, plus the cell's thumbnail size, to SelectableImage. The selection flag is worked
 * out from the captured view-model state on each composition.
 */
package com.norrorio.android.ui.inbox.event

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.norrorio.android.upload.Uploader
import com.norrorio.shared.collection.CollectionMedia
import com.norrorio.shared.collection.CombinedCollectionMedia

// Grid cell content: shows a selectable image for the media, or nothing when the slot is empty.
internal class EventMediaItem(
    private val setChosenFailedMedia: (CollectionMedia) -> Unit,
    private val cancelMediaUpload: (CollectionMedia) -> Unit,
    private val onMediaClick: (CollectionMedia) -> Unit,
    private val onLongClick: (CollectionMedia) -> Unit,
    private val uploader: Uploader,
    private val state: EventViewModel.State,
) {
    /**
     * The opt-ins allow this function to use APIs marked with these experimental Material and
     * Compose UI markers.
     */
    @OptIn(androidx.compose.material.ExperimentalMaterialApi::class, androidx.compose.ui.ExperimentalComposeUiApi::class)
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        item: CombinedCollectionMedia?,
        size: ThumbnailSize,
    ) {
        // Selection is tested with contains on state.selectedMediaList, matching the inner
        // collectionMedia rather than the combined wrapper.
        item?.let { combinedMedia ->
            val isMediaSelected = combinedMedia.collectionMedia in state.selectedMediaList
            // Callbacks pass through unchanged; only isSelected and thumbnailSize vary per cell.
            SelectableImage(
                combinedMedia = combinedMedia,
                setChosenFailedMedia = setChosenFailedMedia,
                cancelMediaUpload = cancelMediaUpload,
                onMediaClick = onMediaClick,
                onLongClick = onLongClick,
                uploader = uploader,
                isSelected = isMediaSelected,
                thumbnailSize = size,
            )
        }
    }
}
