/*
 * Renders the feed's snackbar area by passing the given KLSnackbarHostState straight through to
 * KLSnackbarHost.
 */
package com.norrorio.android.ui.inbox

import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable
import com.norrorio.android.ui.components.KLSnackbarHost
import com.norrorio.android.ui.components.KLSnackbarHostState

@Composable
internal fun CollectionFeedSnackbarHost(
  snackbarHostState: KLSnackbarHostState,
  state: SnackbarHostState,
) {
  KLSnackbarHost(snackbarHostState = snackbarHostState)
}
