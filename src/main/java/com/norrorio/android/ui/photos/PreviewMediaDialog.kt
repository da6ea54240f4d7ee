/*
 * Shows a full-screen preview of one gallery item, which is either a remote upload or a local
 * media-store file, with a round toggle to select it. The dialog entry point hands the item to a
 * private screen. That screen first loads an image only to learn its shape. It then stores a
 * fitted frame size in remembered state and composes again at that size. For a video, the image is
 * then swapped for an ExoPlayer surface that follows the host lifecycle. Taps the select toggle
 * does not take fall through to a dismiss handler, and a failed remote load also dismisses.
 */
package com.norrorio.android.ui.photos

import android.graphics.drawable.Drawable
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.max
import androidx.compose.ui.unit.min
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import coil.compose.AsyncImage
import coil.compose.AsyncImagePainter
import coil.compose.SubcomposeAsyncImage
import coil.compose.SubcomposeAsyncImageContent
import coil.size.Dimension
import coil.size.Size
import com.norrorio.android.R
import com.norrorio.android.common.theme.transparent
import com.norrorio.android.ui.components.KLLottieAnimationView
import com.norrorio.android.ui.inbox.details.video.PlaybackState
import com.norrorio.android.ui.inbox.details.video.PlayerTexture
import com.norrorio.android.ui.inbox.details.video.rememberExoPlayerController
import com.norrorio.android.util.coilImageRequest
import com.norrorio.android.viewmodels.ThumbnailViewModel
import com.norrorio.shared.network.model.MediaType
import java.io.File

/**
 * Renders nothing when thumbNail is null. usePlatformDefaultWidth = false lets the dialog span the
 * whole window, and the transparent full-size Surface turns any tap it receives into onDismiss.
 */
@Composable
fun PreviewMediaDialog(
    thumbNail: ThumbnailViewModel.Data?,
    isSelected: Boolean,
    onDismiss: () -> Unit,
    onSelectClick: () -> Unit,
) {
    if (thumbNail == null) return

    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        Surface(
            modifier = Modifier
                .fillMaxSize()
                .clickable { onDismiss() },
            color = Color.Transparent
        ) {
            PreviewScreen(thumbNail, onSelectClick, isSelected, onDismiss)
        }
    }

}

/**
 * Works out where the media comes from, sizes a centred frame from the first decoded image, and
 * draws that image or a video player in it, plus the select toggle. imageWidthHeight starts at 0dp
 * by 0dp, so the frame is zero-sized and the toggle hidden until a load callback writes a fitted
 * size and sets isSizeChanging.
 */
@Composable
private fun PreviewScreen(
    thumbNail: ThumbnailViewModel.Data,
    onSelectClick: () -> Unit,
    isSelected: Boolean,
    onDismiss: () -> Unit,
) {
    // Prefers the remote media id; otherwise the local media-store id is used as text. This key
    // goes to every image request and to the player.
    val mediaId = thumbNail.remote?.mediaId ?: thumbNail.local?.mediaStoreId.toString()
    Box(modifier = Modifier.wrapContentSize()) {
        var isSizeChanging by remember { mutableStateOf(false) }
        var isVideo = false
        var isLocalPath = false
        var remoteAddress: String? = null
        var remoteAddressSmall: String? = null
        var playbackUrl: String? = null
        // This pass and the next read the same remote fields. This one picks the small thumbnail
        // URL and marks the item local when there is no remote part; the next picks the 500-size
        // URL.
        with(thumbNail.remote) {
            if (this != null) {
                isVideo = mediaType == MediaType.VIDEO
                playbackUrl = videoPlaybackUrl
                remoteAddressSmall = getThumbnailUrl(thumbnailUrl)
            } else {
                isLocalPath = true
            }
        }
        with(thumbNail.remote) {
            if (this != null) {
                isVideo = mediaType == MediaType.VIDEO
                playbackUrl = videoPlaybackUrl
                remoteAddress = getThumbnailUrl(thumbnailUrl, size = "500")
                isLocalPath = false
            }
        }
        var localPath: File? = null
        // Runs after the remote checks, so an item with both parts loads from the local file and
        // takes its video flag from the local media type.
        with(thumbNail.local) {
            if (this != null) {
                isVideo = mediaType == MediaType.VIDEO
                localPath = remember { File(data) }
                isLocalPath = true
            }
        }

        var screenWidth = LocalConfiguration.current.screenWidthDp.dp
        // Screen width in pixels, requested as the decode width while the height is left
        // undefined.
        val widthPx = with(LocalDensity.current) { screenWidth.toPx() }.toInt()
        var screenHeight = LocalConfiguration.current.screenHeightDp.dp
        var imageWidthHeight by remember { mutableStateOf(0.dp to 0.dp) }

        // Until a size is stored, this frame is 0dp by 0dp. Images therefore load into an
        // invisible box, and their callbacks supply the real size.
        var modifier = Modifier
            .align(Alignment.Center)
            .width(imageWidthHeight.first)
            .height(imageWidthHeight.second)

        // Clip comes after background and border so the content is cut to the same 20dp rounded
        // corners.
        modifier = modifier
            .background(Color.Black, RoundedCornerShape(20.dp))
            .border(2.dp, Color.White, RoundedCornerShape(20.dp))
            .clip(RoundedCornerShape(20.dp))

        // Reduces to isSizeChanging or a non-zero stored size. Callbacks check it so that a size,
        // once known, is not computed again.
        val isSizeCalculated = !isSizeChanging && (imageWidthHeight.first > 0.dp || imageWidthHeight.second > 0.dp) || isSizeChanging

        // Videos still go through this branch until a size exists. Their thumbnail is loaded only
        // to measure it and is then dropped in favour of the player.
        if (!isVideo || !isSizeCalculated) {
            if (!isLocalPath) {
                // Loads the 500-size thumbnail. While it loads, the small thumbnail is shown in
                // the same frame and may supply the size first.
                SubcomposeAsyncImage(model = remoteAddress, contentDescription = null) {
                    when (val state = painter.state) {
                        AsyncImagePainter.State.Empty -> {}
                        is AsyncImagePainter.State.Loading -> {
                            AsyncImage(
                                model = coilImageRequest(
                                    context = LocalContext.current,
                                    data = remoteAddressSmall,
                                    error = R.drawable.ic_broken_media,
                                    size = Size(widthPx, Dimension.Undefined),
                                    key = mediaId,
                                    onError = { request, res ->
                                        onDismiss()
                                    },
                                    onSuccess = { request, result ->
                                        if (!isSizeCalculated) {
                                            // Sizing from the small thumbnail works because only
                                            // its aspect ratio matters, not its pixel count.
                                            imageWidthHeight =
                                                calculateRatio(
                                                    result.drawable,
                                                    screenWidth,
                                                    screenHeight
                                                )
                                            isSizeChanging = true
                                        }

                                    }
                                ),
                                contentScale = ContentScale.Crop,
                                contentDescription = null,
                                modifier = modifier
                            )
                        }

                        is AsyncImagePainter.State.Success -> {
                            if (isSizeCalculated) {
                                SubcomposeAsyncImageContent(
                                    modifier = modifier,
                                    contentScale = ContentScale.Crop
                                )
                            } else {
                                // Writing state here triggers another composition in which
                                // isSizeCalculated is true and the content is drawn.
                                imageWidthHeight =
                                    calculateRatio(state.result.drawable, screenWidth, screenHeight)
                                isSizeChanging = true
                            }
                        }

                        is AsyncImagePainter.State.Error -> {
                            // A failed full-size load closes the preview, just as a failed small
                            // thumbnail does above.
                            onDismiss()
                        }
                    }
                }
            } else {
                // Local files load through one request with no small placeholder stage.
                AsyncImage(
                    model = coilImageRequest(
                        context = LocalContext.current,
                        data = localPath,
                        error = R.drawable.ic_broken_media,
                        size = Size(widthPx, Dimension.Undefined),
                        key = mediaId,
                        onError = { request, res ->
                            if (!isSizeCalculated && res.drawable != null) {
                                // An error result that still carries a drawable is sized like a
                                // success, so that drawable fills the frame instead of leaving it
                                // zero-sized.
                                imageWidthHeight = calculateRatio(
                                    res.drawable!!,
                                    screenWidth,
                                    screenHeight
                                )
                                isSizeChanging = true
                            }
                        },
                        onSuccess = { request, result ->
                            if (!isSizeCalculated) {
                                imageWidthHeight =
                                    calculateRatio(result.drawable, screenWidth, screenHeight)
                                isSizeChanging = true
                            }

                        }
                    ),
                    contentScale = ContentScale.Crop,
                    contentDescription = null,
                    modifier = modifier
                )

            }
        }
        // The player and the select toggle appear only once a frame size exists, so both use the
        // fitted frame.
        if (imageWidthHeight.first > 0.dp || imageWidthHeight.second > 0.dp) {
            if (isVideo) {
                // The view model only builds the media source; a null source leaves the frame
                // without a player.
                val videoModel = hiltViewModel<PhotosViewModel>()
                val mediaSource = if (isLocalPath)
                    videoModel.getMediaSource(file = localPath)
                else
                    videoModel.getMediaSource(url = playbackUrl)
                if (mediaSource != null) {
                    val controller = rememberExoPlayerController(context = LocalContext.current)
                    val state = controller.value.state.collectAsState()
                    val lifecycleOwner = LocalLifecycleOwner.current
                    // Keyed on the controller. Pause and resume follow the host lifecycle, and
                    // leaving composition releases the player and drops the observer.
                    DisposableEffect(controller.value) {
                        val observer = object : DefaultLifecycleObserver {
                            override fun onResume(owner: LifecycleOwner) {
                                controller.value.resume()
                            }

                            override fun onPause(owner: LifecycleOwner) {
                                controller.value.pause()
                            }
                        }
                        lifecycleOwner.lifecycle.addObserver(observer)
                        onDispose {
                            controller.value.release()
                            lifecycleOwner.lifecycle.removeObserver(observer)
                        }
                    }

                    val view = LocalView.current

                    // Keyed on isPlaying: each change first runs the previous onDispose, which
                    // clears the flag, and then sets the new value. Leaving composition also
                    // clears it.
                    DisposableEffect(state.value.isPlaying) {
                        view.keepScreenOn = state.value.isPlaying
                        onDispose {
                            view.keepScreenOn = false
                        }
                    }

                    // Tapping the video closes the preview, the same as tapping the surface around
                    // it.
                    Box(modifier = modifier.clickable(onClick = onDismiss)) {
                        // The player receives the media source and id only once its view exists.
                        PlayerTexture(
                            updatePlayer = {
                                controller.value.onPlayerViewAvailable(
                                    it,
                                    mediaSource,
                                    mediaId = mediaId
                                )
                            },
                            isCurrent = true,
                            modifier = Modifier
                                .align(Alignment.Center)
                                .fillMaxSize()
                        )
                        // The 68dp round spinner overlays the video only while it buffers.
                        if (state.value.playbackState == PlaybackState.BUFFERING) {
                            KLLottieAnimationView(
                                modifier = Modifier
                                    .size(68.dp)
                                    .align(Alignment.Center)
                                    .clip(CircleShape)
                                    .background(MaterialTheme.colors.surface)
                            )
                        }
                        // Each composition pass that sees BUFFERING while the host is resumed calls resume again.
                        if (state.value.playbackState == PlaybackState.BUFFERING &&
                            lifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
                        ) {
                            // Without the RESUMED check, this would undo the pause that onPause
                            // issued while the host is in the background.
                            controller.value.resume()
                        }
                    }
                }
            }

            // The toggle sits 16dp in from the bottom-right of the frame. Clickable comes after
            // the inner 8dp padding, so only the central 24dp reacts, and taps on the outer ring
            // reach the dismiss handler.
            Box(
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .padding(16.dp)
                    .size(40.dp)
                    .background(
                        MaterialTheme.colors.transparent.copy(alpha = 0.7f),
                        shape = CircleShape
                    )
                    .padding(8.dp)
                    .clickable(onClick = onSelectClick)
                    .border(
                        width = if (isSelected) 0.dp else 2.dp,
                        color = if (isSelected) Color.Transparent else Color.White,
                        shape = CircleShape
                    )
            ) {
                // When selected, the check icon shows with no ring; when unselected, only a 2dp
                // white ring shows.
                if (isSelected) {
                    Image(
                        painter = painterResource(id = R.drawable.ic_select),
                        contentDescription = null,
                        modifier = Modifier
                            .align(Alignment.Center)
                            .fillMaxSize()
                    )
                }
            }
        }

    }
}

// Fits the drawable into the screen with a 32dp margin, keeping its aspect ratio and at least 120dp on the short side.
private fun calculateRatio(drawable: Drawable, screenWidth: Dp, screenHeight: Dp): Pair<Dp, Dp> {
    // Width over height of the decoded drawable; for example, 1000x500 gives 2.0 and 300x900 gives
    // about 0.33.
    val aspectRatio = drawable.intrinsicWidth.toFloat() / drawable.intrinsicHeight.toFloat()
    // Compared with the screen's own ratio, which is 0.5 on a 400x800dp screen. Items narrower
    // than the screen fill its height less 32dp; wider ones fill its width less 32dp.
    return if (aspectRatio < (screenWidth.value / screenHeight.value)) {
        val height = screenHeight - 32.dp
        // For 300x900 on that screen, the height is 768dp and the width is min(768*0.33=256, 368)
        // = 256dp, which is above the 120dp floor.
        val width = max(120.dp, min(height * aspectRatio, screenWidth - 32.dp))
        width to height
    } else {
        val width = screenWidth - 32.dp
        // For 1000x500, the width is 368dp and the height is min(768, 184) = 184dp. A 4000x100
        // strip gives 9.2dp, which is raised to 120dp, so Crop fills a 368x120dp frame and cuts
        // off the sides.
        val height = max(120.dp, min(screenHeight - 32.dp, width / aspectRatio))
        width to height
    }
}
