/*
 * Executes a prebuilt Coil image request on the shared image loader, suspending until done and
 * ignoring the result.
 */
package com.norrorio.android.ui.inbox.event

import android.content.Context
import coil.Coil
import coil.request.ImageRequest

class BigImageLoader(
    private val context: Context,
    private val bigSizeRequest: ImageRequest,
) {
    suspend operator fun invoke() {
        Coil.imageLoader(context).execute(bigSizeRequest)
    }
}
