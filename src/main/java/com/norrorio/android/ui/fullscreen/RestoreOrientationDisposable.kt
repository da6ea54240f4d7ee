/*
 * Effect cleanup that sets the activity's requested orientation to portrait, whatever orientation
 * was requested while the effect was active.
 */
package com.norrorio.android.ui.fullscreen

import android.app.Activity
import android.content.pm.ActivityInfo

import androidx.compose.runtime.DisposableEffectResult

class RestoreOrientationDisposable(private val activity: Activity) : DisposableEffectResult {
    override fun dispose() {
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }
}
