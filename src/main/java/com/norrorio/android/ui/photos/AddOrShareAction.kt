/*
 * Runs one of two callbacks when invoked: addToCollection in add-to-collection mode, otherwise
 * shareMedia.
 */
package com.norrorio.android.ui.photos

internal class AddOrShareAction(
    private val addToCollectionMode: Boolean,
    private val addToCollection: () -> Unit,
    private val shareMedia: () -> Unit,
): () -> Unit {
    override fun invoke() {
        if (addToCollectionMode) {
            addToCollection()
        } else {
            shareMedia()
        }
    }
}
