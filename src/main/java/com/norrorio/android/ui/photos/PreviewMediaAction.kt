package com.norrorio.android.ui.photos

/**
 * A no-argument action that always calls previewMedia with null.
 */
class PreviewMediaAction (
    private val previewMedia: (Int?) -> Unit
) : () -> Unit {
    override fun invoke() {
        previewMedia(null) // close preview if visible
    }
}
