/*
 * Routes a tap on a media item. In share mode the tap goes to the selection setter, otherwise to
 * the normal click callback, never to both.
 */
package com.norrorio.android.ui.inbox.event

import androidx.compose.runtime.MutableState
import com.norrorio.shared.collection.CollectionMedia

class MediaClickHandler(
    private val setSelectedMedia: (CollectionMedia) -> Unit,
    private val onMediaClick: (CollectionMedia) -> Unit,
    private val shareMode: MutableState<Boolean>
) : (CollectionMedia) -> Unit {
    override fun invoke(media: CollectionMedia) {
        if (shareMode.value) {
            setSelectedMedia(media)
        } else {
            onMediaClick(media)
        }
    }
}
