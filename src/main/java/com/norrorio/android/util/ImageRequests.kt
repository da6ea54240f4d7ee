package com.norrorio.android.util

import android.content.Context
import androidx.annotation.DrawableRes
import coil.request.ErrorResult
import coil.request.ImageRequest
import coil.request.SuccessResult
import coil.size.Size
import com.norrorio.android.network.Progress

/** Size of the thumbnails in the photo grids. */
val THUMBNAIL_SIZE = Size(250, 250)

/**
 * Coil request for data (a URL, File or Uri). A new retryHash makes a new request, so a failed
 * image is loaded again; key names the memory cache entry; progressListener follows the download.
 */
fun coilImageRequest(
    context: Context,
    data: Any?,
    size: Size? = null,
    @DrawableRes error: Int? = null,
    retryHash: Int? = null,
    key: String? = null,
    progressListener: Progress.ProgressListener? = null,
    onStart: (ImageRequest) -> Unit = {},
    onError: (ImageRequest, ErrorResult) -> Unit = { _, _ -> },
    onSuccess: (ImageRequest, SuccessResult) -> Unit = { _, _ -> },
): ImageRequest = ImageRequest.Builder(context)
    .data(data)
    .apply {
        size?.let { size(it) }
        error?.let { error(it) }
        retryHash?.let { setParameter("retry_hash", it) }
        key?.let { memoryCacheKey(it) }
        progressListener?.let { tag(Progress.ProgressListener::class.java, it) }
    }
    .listener(onStart = onStart, onError = onError, onSuccess = onSuccess)
    .build()
