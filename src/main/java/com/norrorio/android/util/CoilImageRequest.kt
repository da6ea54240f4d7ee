package com.norrorio.android.util

import android.content.Context
import androidx.annotation.DrawableRes
import coil.request.ErrorResult
import coil.request.ImageRequest
import coil.request.SuccessResult
import coil.size.Size

/**
 * Coil request for [data] (a URL, a path, a File or a Uri), with an optional error drawable,
 * target size, memory cache key and listeners.
 */
fun coilImageRequest(
    context: Context,
    data: Any?,
    @DrawableRes error: Int? = null,
    size: Size? = null,
    key: String? = null,
    onStart: (ImageRequest) -> Unit = {},
    onError: (ImageRequest, ErrorResult) -> Unit = { _, _ -> },
    onSuccess: (ImageRequest, SuccessResult) -> Unit = { _, _ -> },
): ImageRequest = ImageRequest.Builder(context)
    .data(data)
    .apply {
        error?.let { error(it) }
        size?.let { size(it) }
        key?.let { memoryCacheKey(it) }
    }
    .listener(onStart = onStart, onError = onError, onSuccess = onSuccess)
    .build()
