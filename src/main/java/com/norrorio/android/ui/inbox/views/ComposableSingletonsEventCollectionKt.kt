package com.norrorio.android.ui.inbox.views

import androidx.compose.runtime.Composable

/**
 * Holds the composable lambdas of this file as singletons.
 */
internal object ComposableSingletonsEventCollectionKt {
  /**
   * Empty content, captured as a singleton.
   */
  internal var emptyContent: @Composable () -> Unit = {
  }
}
