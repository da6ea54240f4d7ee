package com.norrorio.android.services

import coil.request.ImageRequest
import coil.request.SuccessResult

/**
 * Logs that a push notification thumbnail was saved in the Coil cache.
 */
class FCMServiceThumbnailSuccessHandler(
    private val service: FCMService
) : (ImageRequest, SuccessResult) -> Unit {
    override fun invoke(request: ImageRequest, result: SuccessResult) {
        // Only logs; neither the request nor the result is read.
        service.log.info("Push notif thumbnail saved in coil cache")
    }
}
