/*
 * Exposes a MutableState<Boolean> as a (Boolean) -> Unit callback that overwrites the full-screen
 * flag on each call.
 */
package com.norrorio.android.ui.fullscreen

import androidx.compose.runtime.MutableState

internal class IsFullScreenSetter(private val isFullScreen: MutableState<Boolean>) : (Boolean) -> Unit {
    override fun invoke(isFullScreen: Boolean) {
        this.isFullScreen.value = isFullScreen
    }
}
