/*
 * Effect cleanup for the media screen. It releases whichever player controller the state holds at
 * disposal time, then removes the observer from the owner's lifecycle.
 */
package com.norrorio.android.ui.fullscreen

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import androidx.lifecycle.LifecycleOwner
import com.norrorio.android.ui.inbox.details.video.ExoPlayerController

class ReleasePlayerDisposable(
    private val lifecycleOwner: LifecycleOwner,
    private val lifecycleObserver: MediaScreenLifecycleObserver,
    private val exoPlayerController: MutableState<ExoPlayerController>
) : DisposableEffectResult {
    override fun dispose() {
        exoPlayerController.value.release()
        lifecycleOwner.lifecycle.removeObserver(lifecycleObserver)
    }
}
