/*
 * Builds a preview callback that does nothing during avatar picking.
 */
package com.norrorio.android.ui.photos

internal fun PreviewMediaClickAction(
    avatarPickerMode: Boolean,
    previewMedia: (Int) -> Unit,
    index: Int
): () -> Unit =  {
    if (!avatarPickerMode) previewMedia(index)
}
