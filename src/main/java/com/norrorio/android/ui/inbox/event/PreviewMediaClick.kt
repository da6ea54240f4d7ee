/*
 * Forwards a media item unchanged to the preview callback, as a function object.
 */
package com.norrorio.android.ui.inbox.event

import com.norrorio.shared.collection.CollectionMedia

class PreviewMediaClick(
    private val previewMedia: (CollectionMedia) -> Unit
) : (CollectionMedia) -> Unit {
    override fun invoke(it: CollectionMedia) {
        previewMedia(it)
    }
}
