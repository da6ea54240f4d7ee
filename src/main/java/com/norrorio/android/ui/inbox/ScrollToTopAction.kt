/*
 * Click callback that launches an animated scroll to the first item, so the click returns without
 * waiting.
 */
package com.norrorio.android.ui.inbox

import androidx.compose.foundation.lazy.LazyListState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ScrollToTopAction(
  private val scope: CoroutineScope,
  private val listState: LazyListState,
) : () -> Unit {
  override fun invoke() {
    scope.launch { listState.animateScrollToItem(0) }
  }
}
