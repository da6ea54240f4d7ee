package com.norrorio.android.services

import coil.request.ErrorResult
import coil.request.ImageRequest

/**
 * Logs a failure to save a push notification thumbnail in the Coil cache.
 */
class FCMServiceThumbnailErrorHandler(
    private val service: FCMService
) : (ImageRequest, ErrorResult) -> Unit {
    override fun invoke(request: ImageRequest, result: ErrorResult) {
        // Only the message is logged; the stack trace is dropped, and a null message appears as
        // "null".
        service.log.warning(
            "Error in saving push notif thumbnail in coil cache, " + result.throwable.message
        )
    }
}
