/*
 * Compose view that renders the given content for a dialog and exposes the dialog's Window through
 * DialogWindowProvider.
 */
package com.norrorio.android.ui.navigation.fullscreenDialog

import android.annotation.SuppressLint
import android.content.Context
import android.view.Window
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionContext
import androidx.compose.ui.platform.AbstractComposeView
import androidx.compose.ui.window.DialogWindowProvider

@SuppressLint("ViewConstructor")
internal class DialogLayout(
    context: Context,
    override val window: Window,
    parentComposition: CompositionContext,
    private val content: @Composable () -> Unit,
) : AbstractComposeView(context), DialogWindowProvider {
  /**
   * Links to the caller's composition so its locals reach the dialog content; this has to happen
   * before the view first composes.
   */
  init {
    setParentCompositionContext(parentComposition)
  }

  @Composable
  override fun Content() {
    content()
  }
}
