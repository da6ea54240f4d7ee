package com.norrorio.android.ui.inbox.views

import androidx.compose.runtime.Composable

/**
 * Holds the composable lambdas of this file as singletons.
 */
internal object ComposableSingletonsEventCollectionKt {
  /**
   * Lambda 1 captured as a Singleton
   */
  internal var lambda1: @Composable () -> Unit = {
  }
}
