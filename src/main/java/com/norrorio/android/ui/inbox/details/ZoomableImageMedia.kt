/*
 * Shows one image in a zoomable box and raises its quality as data arrives. Remote media starts
 * with a 250 px thumbnail request and preloads a 2000 px medium image. The full download is
 * enqueued only once the user zooms past 1x, and its progress is reported through
 * onFullQualityDownload. Local media decodes the file at localPath instead. Decoded full bitmaps
 * over 100 MiB are scaled down, and every request carries retryHash, so the error views can
 * rebuild the requests by bumping it. The gestureStarted and tapedZoom flags tell a pinch, which
 * ends in an animated reset, from a double-tap zoom, which stays.
 */
package com.norrorio.android.ui.inbox.details

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.IntSize
import coil.compose.SubcomposeAsyncImage
import coil.imageLoader
import coil.request.Disposable
import coil.request.ImageRequest
import coil.size.Size
import com.norrorio.android.R
import com.norrorio.android.network.Progress
import com.norrorio.android.ui.inbox.details.zoom.enhancedZoom
import com.norrorio.android.ui.inbox.details.zoom.rememberEnhancedZoomState
import com.norrorio.android.ui.photos.getThumbnailUrl
import com.norrorio.android.util.coilImageRequest
import kotlinx.coroutines.launch
import kotlin.math.sqrt

/**
 * Appended to thumbnail_url for the medium image, which is also requested at Size(2000, 2000).
 */
const val IMAGE_URL_QUERY = "?w=2000&h=2000&m=bb"
/**
 * For HEIC files this is appended to thumbnail_url and used in place of download_url.
 */
const val HEIC_IMAGE_URL_HIGH_QUERY = "?w=4000&h=4000&m=bb"

/**
 * Upper zoom bound. A double tap jumps straight to it, and onPinchEnd compares state.zoom with it
 * to decide whether tapedZoom still holds.
 */
private const val MAX_ZOOM = 4f

@Composable
fun ZoomableImageMedia(
    modifier: Modifier = Modifier,
    media: Media,
    zoomable: Boolean = false,
    onClick: (() -> Unit)? = null,
    isMediaVisible: (Boolean) -> Unit,
    onPinchStart: (() -> Unit)? = null,
    onPinchEnd: (() -> Unit)? = null,
    onFullQualityDownload: ((isDownloading: Boolean?, progress: Int?) -> Unit)? = null,
) {
    // Passed to the zoom state and modifier and used as a remember key, so a rotation resets
    // gestureStarted and rebuilds isZoomed.
    val orientation = LocalConfiguration.current.orientation

    //Enhanced Zoom
    val state = rememberEnhancedZoomState(
        size = IntSize(2000, 2000),
        paddingValues = 1f,
        minZoomLevel = 1f,
        maxZoomLevel = MAX_ZOOM,
        limitPan = true,
        enableOneFingerZoom = true,
        enableOneFingerPan = zoomable,
        enableDoubleTapZoom = true,
        enableRotate = false,
        enableZoomOut = true,
        orientation = orientation
    )
    // True while the current zoom came from a double tap; the pinch callbacks check it so a tapped
    // zoom is neither reported as a pinch nor reset.
    val tapedZoom = remember { mutableStateOf(false) }

    // Keeps onPinchStart from reaching the caller more than once per pinch; it is cleared only
    // when a pinch ends above 1x or when orientation changes.
    var gestureStarted by remember(orientation) { mutableStateOf(false) }

    // Passed into every request and used as the preload effect's key; incrementing it from an
    // error view rebuilds the requests and starts loading again.
    var retryHash by remember { mutableStateOf(0) }

    // Set once the medium request succeeds; it switches the displayed model from the thumbnail
    // request to the medium one.
    var mediumImageFetched by remember {
        mutableStateOf(false)
    }

    // The full remote bitmap after any downscaling; it is displayed only once fullImageFetched is
    // true.
    var remoteScaledBitmap by remember { mutableStateOf<Bitmap?>(null) }
    // When non-null it takes precedence over every remote model in the display.
    var localScaledBitmap by remember { mutableStateOf<Bitmap?>(null) }
    // Set by the local request's onError; it swaps the progress indicator for the retry view, and
    // the retry clears it.
    var localLoadFailed by remember { mutableStateOf(false) }
    // Blocks a second enqueue of the full download. It is never reset, so zooming in again after a
    // finished download reports 100 at once.
    var fullImageFetched by remember { mutableStateOf(false) }

    val coroutineScope = rememberCoroutineScope()
    val context = LocalContext.current
    Box(
        modifier = modifier
            .enhancedZoom(
                orientation = orientation,
                isImage = true,
                state = state,
                isOnDoubleTapZoom = { zoom, _, _ ->
                    zoom > 1f
                },
                onDoubleTap = {
                    when {
                        // A double tap while zoomed returns to 1x and clears tapedZoom; otherwise
                        // it jumps to MAX_ZOOM and marks the zoom as tapped.
                        state.zoom > 1f -> {
                            tapedZoom.value = false
                            1f
                        }

                        else -> {
                            tapedZoom.value = true
                            MAX_ZOOM
                        }
                    }
                },
                onPinchStart = {
                    if (it.zoom > 0 && !tapedZoom.value && !gestureStarted) {
                        // The flag stays set until the pinch ends, so repeated onPinchStart calls
                        // during one pinch reach the caller once.
                        gestureStarted = true
                        onPinchStart?.invoke()
                    }
                },
                onPinchEnd = {
                    /**
                     * Only a pinch zoom (not a double tap zoom) ends the gesture and resets the zoom
                     */
                    if (it.zoom > 1 && !tapedZoom.value) {
                        onPinchEnd?.invoke()
                        gestureStarted = false

                        /**
                         * Reset the zoom with an animation
                         */
                        coroutineScope.launch {
                            state.resetWithAnimation()
                        }
                    }
                    if (state.zoom != MAX_ZOOM) {
                        // Any gesture ending away from MAX_ZOOM cancels the tapped state. After a
                        // double tap to 4x, a pinch to 3x skips the reset because tapedZoom is
                        // true, then clears it here, so the next pinch end resets.
                        tapedZoom.value = false
                    }
                },
                onClick = {
                    onClick?.invoke()
                },
            ),
        contentAlignment = Alignment.TopStart
    ) {

        // Null when the media has no thumbnail URL; used as the thumbnail request's data.
        val thumbSizedUrl = media.thumbnail_url?.let { getThumbnailUrl(it) }

        val mediumDownloadUrl = media.thumbnail_url + IMAGE_URL_QUERY

        val downloadUrl = if (media.isHeicFile == true) {
            media.thumbnail_url + HEIC_IMAGE_URL_HIGH_QUERY
        } else
            media.download_url

        // Besides setting localLoadFailed, the error callback reports (null, null) so the caller
        // leaves any download state.
        val localImageToLoad = coilImageRequest(
            context = context,
            data = media.localPath,
            retryHash = retryHash,
            onError = { _, _ ->
                localLoadFailed = true
                onFullQualityDownload?.invoke(null, null)
            },
            onSuccess = { _, result ->
                val originalBitmap = (result.drawable as BitmapDrawable).bitmap

                /**
                 * If the original bitmap is larger than the allowed max we scale it down to fit
                 */
                val maxSize = 100 * 1024 * 1024
                val factor = maxSize / originalBitmap.byteCount.toFloat()

                localScaledBitmap = if (factor < 1) {
                    // Each side is multiplied by the square root of factor, so the byte count
                    // shrinks by factor. A 200 MiB bitmap gives factor 0.5 and comes out at about 100 MiB.
                    val newWidth = (originalBitmap.width * sqrt(factor)).toInt()
                    val newHeight = (originalBitmap.height * sqrt(factor)).toInt()

                    Bitmap.createScaledBitmap(
                        originalBitmap, newWidth, newHeight, true
                    )
                } else {
                    originalBitmap
                }
            })

        // The first step for remote media, shown until the medium image has loaded.
        val thumbSizedImageToLoad = coilImageRequest(
            context = context,
            data = thumbSizedUrl,
            size = Size(250, 250),
            retryHash = retryHash,
        )

        // The preload effect executes this request ahead of time, and the display later uses the
        // same request as its model.
        val mediumImageToLoad = coilImageRequest(
            context = context,
            data = mediumDownloadUrl,
            size = Size(2000, 2000),
            retryHash = retryHash,
            onSuccess = { _, _ ->
                mediumImageFetched = true
            })

        // Rebuilt whenever state.zoom changes; true only above 1x. It drives the full-download
        // effect and all progress reports.
        val isZoomed by remember(state.zoom, orientation) {
            derivedStateOf {
                state.zoom > 1f
            }
        }

        // Computes the percentage against media.size, not expectedLength, and only while zoomed.
        // For example, 3,000,000 of 12,000,000 bytes gives 25. Overshoot is capped at 100, and
        // nothing is reported when the size is null or zero.
        val fullQualityProgressListener = object : Progress.ProgressListener {
            override fun update(bytesRead: Long, expectedLength: Long, b: Boolean) {
                (media.size?.toLong())?.let {
                    if (it != 0L && isZoomed && onFullQualityDownload != null) {
                        onFullQualityDownload(
                            false, ((bytesRead.toFloat() / it.toFloat()) * 100).toInt()
                                .coerceAtMost(100)
                        )
                    }
                }
            }
        }

        // Runs when the full request starts and, if zoomed, reports (false, 0) as the download's
        // starting point.
        val removeLoadingStateForRemoteMedia = { request: ImageRequest ->
            if (isZoomed) {
                onFullQualityDownload?.invoke(false, 0)
            }
        }

        // The full-quality remote request, enqueued only by the DisposableEffect below.
        val fullImageToLoad = coilImageRequest(
            context = context,
            data = downloadUrl,
            retryHash = retryHash,
            onStart = removeLoadingStateForRemoteMedia,
            onSuccess = { _, result ->
                val originalBitmap = (result.drawable as BitmapDrawable).bitmap

                /**
                 * If the original bitmap is larger than the allowed max we scale it down to fit
                 *
                 */
                val maxSize = 100 * 1024 * 1024
                val factor = maxSize / originalBitmap.byteCount.toFloat()

                remoteScaledBitmap = if (factor < 1) {
                    // Same scaling as the local bitmap: both sides times the square root of
                    // factor, so the result is about factor of the original size.
                    val newWidth = (originalBitmap.width * sqrt(factor)).toInt()
                    val newHeight = (originalBitmap.height * sqrt(factor)).toInt()

                    Bitmap.createScaledBitmap(
                        originalBitmap, newWidth, newHeight, true
                    )
                } else {
                    originalBitmap
                }

                fullImageFetched = true
                if (isZoomed) {
                    // Completion is reported here only if still zoomed; otherwise the isZoomed
                    // LaunchedEffect reports it on the next zoom in.
                    onFullQualityDownload?.invoke(true, 100)
                }
            },
            progressListener = fullQualityProgressListener,
        )

        // Keyed on retryHash, so this runs again with the rebuilt requests after a retry.
        LaunchedEffect(key1 = retryHash) {
            /**
             * Remote media preloads the medium quality image, local media loads the local file.
             */
            val imageRequest = when {
                media.isRemote -> {
                    mediumImageToLoad
                }

                else -> {
                    localImageToLoad
                }
            }
            // execute suspends until the request ends; its result is unused, because the request's
            // callbacks set the state.
            context.imageLoader.execute(imageRequest)
        }

        // Reruns whenever isZoomed flips. Zooming in on remote media not yet fetched enqueues the
        // full download. Zooming out disposes the previous effect, which cancels an unfinished
        // download, and the new effect reports (null, null).
        DisposableEffect(isZoomed) {
            var fetchHighQualityImage: Disposable? = null
            if (isZoomed && media.isRemote && !fullImageFetched) {
                fetchHighQualityImage = context.imageLoader.enqueue(fullImageToLoad)
            } else {
                onFullQualityDownload?.invoke(null, null) //We need to know if it stopped downloading
            }
            onDispose {
                fetchHighQualityImage?.dispose()
            }
        }

        // Zooming in reports 100 at once when nothing needs downloading: the media is local, or
        // the full image is already fetched.
        LaunchedEffect(key1 = isZoomed) {
            if (isZoomed && (!media.isRemote || fullImageFetched)) {
                onFullQualityDownload?.invoke(true, 100) // We use this to know it finished downloading
            } else if (!isZoomed && !media.isRemote) {
                    onFullQualityDownload?.invoke(null, null)
            }
        }

        /**
         * Local media shows the loading indicator until the local bitmap is ready
         */
        if (!media.isRemote && localScaledBitmap == null) {
            if (localLoadFailed) {
                // Clearing localLoadFailed brings back the progress indicator while the bumped
                // retryHash reloads the file.
                ImageError(modifier, onClick = { localLoadFailed = false; retryHash++ })
            } else {
                ImageProgress(modifier)
            }
        } else {
            // Always reached for remote media, and for local media once its bitmap is ready.
            SubcomposeAsyncImage(
                model = localScaledBitmap ?: when {
                    fullImageFetched -> remoteScaledBitmap
                    mediumImageFetched -> mediumImageToLoad
                    else -> thumbSizedImageToLoad
                },
                contentDescription = null,
                modifier = modifier,
                loading = {
                    ImageProgress(modifier)
                },
                error = {
                    ImageError(modifier, onClick = { retryHash++ })
                },
                onSuccess = {
                    isMediaVisible(true)
                })
        }


    }
}

/**
 * Fills the given modifier and centers a retry text in the error color; only the text itself is
 * clickable.
 */
@Composable
fun ImageError(modifier: Modifier = Modifier, onClick: (() -> Unit)? = null) {
    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart,
    ) {
        Text(
            text = stringResource(id = R.string.retry_downoad_image),
            modifier = Modifier
                .clickable {
                    onClick?.invoke()
                }
                .align(Alignment.Center),
            color = MaterialTheme.colors.error,
            style = MaterialTheme.typography.body2
        )
    }
}

/**
 * Uses the same modifier as the image, so the centered spinner takes the image's place and size.
 */
@Composable
fun ImageProgress(modifier: Modifier = Modifier) {
    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart,
    ) {
        CircularProgressIndicator(
            modifier = Modifier.align(Alignment.Center)
        )
    }
}
