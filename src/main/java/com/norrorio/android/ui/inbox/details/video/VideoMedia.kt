/*
 * Renders one inbox video item in Compose. If no media source can be built, it shows a placeholder
 * message. Items that are not current get an empty box sized to the video's aspect ratio. The
 * current item gets a player surface plus a fading overlay of controls. Player state flows out of
 * ExoPlayerController's state flow into these composables, which collect it and redraw. Taps and
 * seeks go back through the controller's pause, resume and seekTo. The source comes from the Hilt
 * view model and is handed to the controller, with the media id, once the player view exists.
 */
package com.norrorio.android.ui.inbox.details.video

import android.content.res.Configuration
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.Crossfade
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.google.android.exoplayer2.source.MediaSource
import com.norrorio.android.R
import com.norrorio.android.ui.components.KLLottieAnimationView
import com.norrorio.android.ui.inbox.details.Media

@Composable
fun VideoMedia(
    exoPlayerController: ExoPlayerController,
    media: Media,
    isCurrent: Boolean,
    modifier: Modifier = Modifier,
    isFullscreen: Boolean = false,
    onClick: () -> Unit = {},
) {
    // The Hilt view model is used here only to build the media source for the item.
    val videoMediaViewModel: VideoMediaViewModel = hiltViewModel()
    // Keyed on media, so the source is rebuilt only when the item changes, not on every
    // recomposition caused by player state. A null result means the item cannot be played yet.
    val mediaSource: MediaSource? = remember(media) {
        videoMediaViewModel.getMediaSource(media)
    }

    // A delegated read, so each new state emitted by the controller recomposes this composable and
    // the overlay it draws.
    val playerState: VideoPlayerState by exoPlayerController.state.collectAsState()

    Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
        // The early return skips the surface and the controls entirely; only the centered white
        // message is drawn.
        if (mediaSource == null) {
            Text(
                stringResource(id = R.string.playback_not_ready),
                modifier = Modifier.align(Alignment.Center),
                color = Color.White,
                textAlign = TextAlign.Center,
            )
            return@Box
        }

        if (isCurrent) {
            // The updatePlayer callback is where the controller receives the view together with
            // this item's source and id, binding playback to the item that is current.
            PlayerSurface(
                updatePlayer = {
                    exoPlayerController.onPlayerViewAvailable(
                        playerView = it,
                        mediaSource = mediaSource,
                        mediaId = media.id
                    )
                },
                isCurrent = isCurrent,
                modifier = modifier
                    .fillMaxWidth()
                    .clickable(onClick = onClick)
            )
        } else {
            // Items that are not current keep their layout size without a player, using width over
            // height. For example, 1920 by 1080 gives a ratio of about 1.78, so the box is full
            // width and 1080/1920 of that width tall. The return keeps the controls off such
            // items.
            Box(
                Modifier
                    .aspectRatio(media.resx.toFloat().div(media.resy))
                    .fillMaxWidth()
                    .align(Alignment.Center)
            )
            return@Box
        }

        // The controls fade out while fullscreen and fade back in when it ends; the player surface
        // stays underneath in both cases.
        AnimatedVisibility(
            visible = !isFullscreen,
            modifier = Modifier.fillMaxSize(),
            enter = fadeIn(),
            exit = fadeOut()
        ) {
            // Bottom padding is 152dp in any orientation other than landscape and 16dp in
            // landscape.
            PlaybackControls(
                modifier = Modifier.fillMaxSize(),
                bottomControlsPadding = if (LocalConfiguration.current.orientation != Configuration.ORIENTATION_LANDSCAPE) 152.dp else 16.dp,
                centerControls = {
                    Crossfade(
                        targetState = playerState.playbackState,
                        modifier = Modifier.align(Alignment.Center)
                    ) { state ->
                        if (state == PlaybackState.BUFFERING) {
                            // While buffering, a loading animation in a 68dp surface-colored
                            // circle replaces the button. The crossfade is keyed on playbackState
                            // alone, so it animates only between buffering and other states, not
                            // between play and pause.
                            KLLottieAnimationView(
                                modifier = Modifier
                                    .size(68.dp)
                                    .clip(CircleShape)
                                    .background(MaterialTheme.colors.surface)
                            )
                        } else {
                            // The tap toggles on the isPlaying value read at this recomposition:
                            // playing pauses, anything else resumes.
                            CenterControls(
                                playerState = playerState,
                                onClick = {
                                    if (playerState.isPlaying) {
                                        exoPlayerController.pause()
                                    } else {
                                        exoPlayerController.resume()
                                    }
                                },
                                modifier = Modifier.size(68.dp)
                            )
                        }
                    }
                },
                bottomControls = {
                    BottomControls(
                        exoPlayerController = exoPlayerController,
                    )
                }
            )
        }
    }
}

/**
 * Lays out the overlay as a 40% black scrim filling the area, with one slot centered and one at
 * the bottom center, lifted by the given padding.
 */
@Composable
private fun PlaybackControls(
    modifier: Modifier = Modifier,
    bottomControlsPadding: Dp = 0.dp,
    centerControls: @Composable BoxScope.() -> Unit,
    bottomControls: @Composable BoxScope.() -> Unit,
) {
    Box(
        modifier = modifier.background(Color.Black.copy(alpha = 0.4f))
    ) {
        Box(modifier = Modifier.align(Alignment.Center)) {
            centerControls()
        }
        Box(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(bottom = bottomControlsPadding)
        ) {
            bottomControls()
        }
    }
}

/**
 * A play/pause button whose icon follows isPlaying: the play icon while stopped and the pause icon
 * while playing. Both are tinted with the surface color and have no content description.
 */
@Composable
fun CenterControls(
    playerState: VideoPlayerState,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    IconButton(onClick = onClick, modifier = modifier) {
        if (!playerState.isPlaying) Icon(
            painterResource(R.drawable.ic_play),
            contentDescription = null,
            tint = MaterialTheme.colors.surface
        ) else if (playerState.isPlaying) Icon(
            painterResource(R.drawable.ic_pause),
            contentDescription = null,
            tint = MaterialTheme.colors.surface
        )
    }
}

/**
 * Seek bar over the current video with the time left.
 */
@Composable
fun BottomControls(exoPlayerController: ExoPlayerController) {
    // Collects the controller's state on its own, so the seek bar and time update without the
    // parent passing state down.
    val playerState by exoPlayerController.state.collectAsState()
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The seek bar is drawn from position, duration and secondary progress; seeking calls the
        // controller's seekTo directly.
        SeekBar(
            progress = playerState.currentPosition,
            max = playerState.duration,
            modifier = Modifier.weight(1f),
            secondaryProgress = playerState.secondaryProgress,
            onSeek = exoPlayerController::seekTo,
        )
        // Shows the time left as duration minus current position. For example, 60000 and 15000
        // give 45000 before formatting.
        Text(
            text = getDurationString(playerState.duration - playerState.currentPosition, true),
            modifier = Modifier.padding(start = 8.dp),
            color = Color.White,
            style = MaterialTheme.typography.caption,
        )
    }
}
