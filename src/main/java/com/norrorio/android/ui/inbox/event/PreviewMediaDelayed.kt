/*
 * Suspends for 400 ms, then clears the preview by passing null, so it must run inside a coroutine.
 */
package com.norrorio.android.ui.inbox.event

import com.norrorio.shared.collection.CollectionMedia
import kotlinx.coroutines.delay

class PreviewMediaDelayed(
    private val previewMedia: (CollectionMedia?) -> Unit
) {
    suspend fun run() {
        delay(400L)
        previewMedia(null)
    }
}
