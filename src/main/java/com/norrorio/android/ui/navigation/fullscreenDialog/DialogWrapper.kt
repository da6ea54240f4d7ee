/*
 * A ComponentDialog using the app's dialog theme that sends back presses to onDismissRequest and
 * runs a caller-given setup on its Window.
 */
package com.norrorio.android.ui.navigation.fullscreenDialog

import android.content.Context
import android.os.Bundle
import android.view.Window
import androidx.activity.ComponentDialog
import androidx.activity.addCallback
import com.norrorio.android.R

/**
 * onDismissRequest is a var and the back callback reads it on each press, so a replaced handler is
 * picked up.
 */
internal class DialogWrapper(
    var onDismissRequest: () -> Unit,
    dismissOnBackPress: Boolean = true,
    private val onWindowCreate: Window.() -> Unit,
    context: Context
) : ComponentDialog(context, R.style.DialogWindowTheme) {

  init {
    // The callback is added even when dismissOnBackPress is false, so back is consumed and the
    // dialog stays open.
    onBackPressedDispatcher.addCallback(this) {
      if (dismissOnBackPress) {
        onDismissRequest()
      }
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Runs after super.onCreate and throws if the dialog has no window.
    requireNotNull(window).onWindowCreate()
  }
}
