/*
 * Pauses the video player whenever the lifecycle pauses. On resume, it restarts the player only
 * when the current media id is non-null and equals the id the player state holds, so returning on
 * a different page leaves the video paused.
 */
package com.norrorio.android.ui.fullscreen

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.norrorio.android.ui.inbox.details.video.ExoPlayerController
import com.norrorio.android.ui.inbox.details.video.VideoPlayerState

class MediaScreenLifecycleObserver(
    private val currentMediaId: State<String?>,
    private val playerState: State<VideoPlayerState>,
    private val exoPlayerController: MutableState<ExoPlayerController>,
) : DefaultLifecycleObserver {

    override fun onResume(owner: LifecycleOwner) {
        if (currentMediaId.value != null && currentMediaId.value == playerState.value.currentMediaId) {
            exoPlayerController.value.resume()
        }
    }

    override fun onPause(owner: LifecycleOwner) {
        exoPlayerController.value.pause()
    }
}
