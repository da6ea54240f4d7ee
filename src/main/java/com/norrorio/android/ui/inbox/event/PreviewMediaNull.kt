/*
 * Clears the media preview by calling the preview callback with null.
 */
package com.norrorio.android.ui.inbox.event

import com.norrorio.shared.collection.CollectionMedia

class PreviewMediaNull(
    private val previewMedia: (CollectionMedia?) -> Unit
) : () -> Unit {
    override fun invoke() {
        previewMedia(null)
    }
}
