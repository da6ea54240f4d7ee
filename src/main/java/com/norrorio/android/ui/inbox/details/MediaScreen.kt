/*
 * Shows a paged media viewer for a collection and drives one shared video player controller from
 * it. The item on the current pager page sets playback. Effects tie that playback to page changes,
 * expansion and the host lifecycle, keep the screen on while playing, let the sensor pick
 * orientation while shown, and enter fullscreen after steady playback. Pinch gestures save the
 * fullscreen flag and put it back afterwards, and every paged item is mapped to Media on demand
 * for MediaPager.
 */
package com.norrorio.android.ui.inbox.details

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.platform.LocalView
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.paging.compose.LazyPagingItems
import com.norrorio.android.findActivity
import com.norrorio.android.ui.inbox.details.video.rememberExoPlayerController
import com.norrorio.android.ui.inbox.details.video.PlaybackState
import com.norrorio.shared.collection.CombinedCollectionMedia
import com.norrorio.shared.network.model.MimeType
import kotlinx.coroutines.delay

@SuppressLint("SourceLockedOrientationActivity")
@Composable
fun MediaScreen(
    mediaList: LazyPagingItems<CombinedCollectionMedia>,
    pagerState: PagerState,
    modifier: Modifier = Modifier,
    isFullscreen: Boolean,
    isLandscape: Boolean,
    setIsFullscreen: (Boolean) -> Unit,
    isExpanded: Boolean,
    isMediaVisible: (Boolean) -> Unit,
    onMediaClick: () -> Unit,
) {
    val context = LocalContext.current
    val exoPlayerController by rememberExoPlayerController(context)
    val activity = remember { context.findActivity() }

    // The index is checked against itemCount, so an empty list or a page past the end gives null.
    // The item is read on every recomposition, so a placeholder that finishes loading is picked up.
    val currentMediaData = run {
        if (mediaList.itemCount > 0 && pagerState.currentPage < mediaList.itemCount)
            mediaList[pagerState.currentPage]?.collectionMedia
        else
            null
    }

    // Takes the part of the content type before "/", so "video/mp4" gives true; a null item gives
    // a null string, which compares unequal to "video", so it gives false.
    val isCurrentMediaVideo = remember(currentMediaData) {
        currentMediaData?.content_type?.substringBefore("/").equals("video", ignoreCase = true)
    }

    val playerState by exoPlayerController.state.collectAsState()

    // Re-runs when the page's media or expansion changes. Playback resumes only when the
    // controller's loaded item is this page's media, it is a video, and the view is not expanded;
    // every other case pauses, so swiping to an image stops the video.
    LaunchedEffect(currentMediaData, isExpanded) {
        val isCurrentMediaId = playerState.currentMediaId == currentMediaData?.id
        if (isCurrentMediaId && isCurrentMediaVideo && !isExpanded) {
            exoPlayerController.resume()
        } else {
            exoPlayerController.pause()
        }
    }

    val view = LocalView.current

    // The disposal clears the flag before each re-run and on leaving, so the screen is never held
    // on after this screen goes.
    DisposableEffect(playerState.isPlaying) {
        view.keepScreenOn = playerState.isPlaying
        onDispose {
            view.keepScreenOn = false
        }
    }

    // Keyed on Unit, so it runs once per entry: rotation follows the sensor while shown, and
    // portrait is forced again on exit.
    DisposableEffect(Unit) {
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
        onDispose {
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    // Buffering always leaves fullscreen. When playing and READY but not fullscreen, it waits 3000
    // ms first; a change to any key cancels the wait, so fullscreen needs three unbroken seconds
    // of playback.
    LaunchedEffect(isFullscreen, playerState.isPlaying, playerState.playbackState) {
        if (playerState.playbackState == PlaybackState.BUFFERING) {
            setIsFullscreen(false)
        } else if (!isFullscreen && playerState.isPlaying && playerState.playbackState == PlaybackState.READY) {
            delay(3000)
            setIsFullscreen(true)
        }

    }

    val lifecycleOwner = LocalLifecycleOwner.current
    // The observer below lives as long as the controller, so it reads the latest page's media
    // through this state and never registers again.
    val latestMediaData by rememberUpdatedState(currentMediaData)
    // On host pause playback stops; on resume it restarts only if the loaded item still matches
    // the current page. Disposal releases the player and removes the observer.
    DisposableEffect(exoPlayerController) {
        val observer = object : DefaultLifecycleObserver {
            override fun onResume(owner: LifecycleOwner) {
                if (latestMediaData?.id == playerState.currentMediaId)
                    exoPlayerController.resume()
            }

            override fun onPause(owner: LifecycleOwner) {
                exoPlayerController.pause()
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose {
            exoPlayerController.release()
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }

    val currentIsFullscreen by rememberUpdatedState(isFullscreen)
    // Holds the flag from before a pinch, so a pinch that starts outside fullscreen ends outside
    // it again.
    var lastFullscreen by remember { mutableStateOf(currentIsFullscreen) }

    val onFullscreenClick = {
        lastFullscreen = currentIsFullscreen // Save current state before going fullscreen
        setIsFullscreen(true)
    }

    val onFullscreenRestore = {
        setIsFullscreen(lastFullscreen) // Restore to last saved state
    }

    // item count and per-index lookup of the media shown by the pager
    val mediaItems = mediaList.itemCount
    // Uses the same bounds check as above and returns null for an index out of range or an item
    // not yet loaded. Every item is marked remote with no local path, and HEIC needs an exact
    // content-type match.
    val mediaFetcher = { index: Int ->
        val media =
            if (mediaList.itemCount > 0 && index < mediaList.itemCount) mediaList[index]?.collectionMedia else null
        media?.let {
            Media(
                download_url = it.download_url,
                id = it.id,
                uploadedMediaId = it.media_id,
                isVideo = it.content_type.substringBefore("/").equals("video", ignoreCase = true),
                resx = it.resx,
                resy = it.resy,
                thumbnail_url = it.thumbnail_url,
                video_playback_url = it.video_playback_url,
                reference = it.reference,
                isRemote = true,
                localPath = null,
                size = it.size,
                isHeicFile = it.content_type == MimeType.IMAGE_HEIC.mimeType
            )
        }
    }

    MediaPager(
        modifier = modifier,
        exoPlayerController = exoPlayerController,
        mediaCount = mediaItems,
        getMedia = mediaFetcher,
        pagerState = pagerState,
        isFullscreen = isFullscreen,
        isLandscape = isLandscape,
        onPinchStart = onFullscreenClick,
        onPinchEnd = onFullscreenRestore,
        isMediaVisible = isMediaVisible,
        onMediaClick = onMediaClick
    )
}
