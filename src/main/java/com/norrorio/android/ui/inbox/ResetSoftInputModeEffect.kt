/*
 * When the disposable effect is disposed, sets the activity window's soft-input mode to
 * adjust-resize, and skips this if the window is null.
 */
package com.norrorio.android.ui.inbox

import android.app.Activity
import android.view.WindowManager
import androidx.compose.runtime.DisposableEffectResult

private class ResetSoftInputModeEffect(
  private val activity: Activity,
) : DisposableEffectResult {
  override fun dispose() {
    activity.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
  }
}
