/*
 * Wraps one ExoPlayer instance and mirrors its playback into a VideoPlayerState StateFlow for the
 * UI. Player callbacks and a 250 ms polling loop on the main thread update that state, while
 * pause, resume, seekTo and setMute drive the player directly. onPlayerViewAvailable attaches a
 * view and loads media, and release stops polling and frees the player. The position from the
 * initial state is applied once, on the first READY callback.
 */
package com.norrorio.android.ui.inbox.details.video

import android.content.Context
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.SaverScope
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.ui.StyledPlayerView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class ExoPlayerController(
    private val context: Context,
    private val initialState: VideoPlayerState
) {
    /**
     * Each callback copies the current state and changes only its own field, leaving the others as
     * they are.
     */
    private val playerListener = object : Player.Listener {
        override fun onPlaybackStateChanged(playbackState: Int) {
            if (PlaybackState.of(playbackState) == PlaybackState.READY) {
                // Runs the pending seek to the restored position and then clears it, so later
                // READY transitions, such as after a seek or rebuffer, don't jump back.
                initialStateRunner?.invoke()
                initialStateRunner = null
                // Cancelling first keeps a single polling loop when READY is reported again; the
                // loop keeps running through later states until the next READY or release.
                updateDurationAndPositionJob?.cancel()
                // Poll duration and positions while the scope is active
                updateDurationAndPositionJob = coroutineScope.launch {
                    while (isActive) {
                        updateDurationAndPosition()
                        delay(250)
                    }
                }
            } else if (PlaybackState.of(playbackState) == PlaybackState.ENDED) {
                // When playback finishes, the video rewinds to the start and stops, so a later
                // resume plays from the beginning.
                seekTo(0)
                pause()
            }

            _state.value = _state.value.copy(
                playbackState = PlaybackState.of(playbackState)
            )
        }

        override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
            _state.value = _state.value.copy(
                isPlaying = playWhenReady
            )
        }

        // Only a volume of exactly 0f counts as muted, which matches the 0f and 1f values that
        // setMute writes.
        override fun onVolumeChanged(volume: Float) {
            _state.value = _state.value.copy(
                isMute = volume == 0f
            )
        }
    }
    private val exoPlayer: ExoPlayer = ExoPlayer.Builder(context).build().also {
        it.addListener(playerListener)
    }
    private val _state = MutableStateFlow(initialState)
    val state: StateFlow<VideoPlayerState> = _state.asStateFlow()
    private val coroutineScope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    private var updateDurationAndPositionJob: Job? = null
    private var initialStateRunner: (() -> Unit)? = null
    private var playerView: StyledPlayerView? = null
    private var loadedMediaId: String? = null

    init {
        // Restores the saved position once the player first becomes ready
        initialStateRunner = {
            exoPlayer.seekTo(initialState.currentPosition)
        }
        // Mute can be applied at once, but the position has to wait until media is loaded and
        // ready.
        exoPlayer.volume = if (initialState.isMute) 0f else 1f
    }

    fun currentState(): VideoPlayerState = _state.value

    fun pause() {
        exoPlayer.playWhenReady = false
    }

    fun resume() {
        exoPlayer.playWhenReady = true
    }

    fun release() {
        coroutineScope.cancel()
        exoPlayer.release()
    }

    fun setMute(mute: Boolean) {
        exoPlayer.volume = if (mute) 0f else 1f
    }

    fun updateDurationAndPosition() {
        // Negative values, such as the unset duration ExoPlayer reports before it is known, are
        // clamped to 0.
        _state.value = _state.value.copy(
            duration = exoPlayer.duration.coerceAtLeast(0L),
            currentPosition = exoPlayer.currentPosition.coerceAtLeast(0L),
            secondaryProgress = exoPlayer.bufferedPosition.coerceAtLeast(0L)
        )
    }

    fun seekTo(position: Long) {
        exoPlayer.seekTo(position)
        // Refreshes the state at once instead of waiting up to 250 ms for the next poll.
        updateDurationAndPosition()
    }

    fun onPlayerViewAvailable(playerView: StyledPlayerView, mediaSource: MediaSource, mediaId: String) {
        if (playerView != this.playerView) {
            this.playerView = playerView
            playerView.player = exoPlayer
        }

        // Media loads only when the id changes, so repeated calls with the same id keep the
        // current playback. playWhenReady is set before prepare, so playback starts once the
        // player is ready.
        if (mediaId != loadedMediaId) {
            loadedMediaId = mediaId
            exoPlayer.setMediaSource(mediaSource)
            exoPlayer.playWhenReady = true
            exoPlayer.prepare()
            _state.value = _state.value.copy(currentMediaId = mediaId)
        }
    }

    companion object {

        fun saver(context: Context): Saver<ExoPlayerController, VideoPlayerState> = object : Saver<ExoPlayerController, VideoPlayerState> {
            override fun restore(value: VideoPlayerState): ExoPlayerController? {
                // A restored controller has a fresh player with no media loaded. The next
                // onPlayerViewAvailable reloads the media, and the saved position is applied on
                // READY.
                return ExoPlayerController(context, value)
            }

            override fun SaverScope.save(value: ExoPlayerController): VideoPlayerState? {
                return value.currentState()
            }
        }
    }
}
