/*
 * Effect cleanup that clears the view's keep-screen-on flag when the effect is disposed.
 */
package com.norrorio.android.ui.fullscreen

import android.view.View

import androidx.compose.runtime.DisposableEffectResult

class KeepScreenOnDisposable(private val view: View) : DisposableEffectResult {
    override fun dispose() {
        view.keepScreenOn = false
    }
}
