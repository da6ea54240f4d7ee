/*
 * Holds the default Window setup for full-screen dialogs: fill the screen, draw behind the system
 * bars, and resize for the soft keyboard.
 */
package com.norrorio.android.ui.navigation.fullscreenDialog

import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.core.view.WindowCompat

object FullscreenDialogDefaults {
  val onWindowCreate: Window.() -> Unit = {
    setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    WindowCompat.setDecorFitsSystemWindows(this, false)
    setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
  }
}
