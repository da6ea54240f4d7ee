/*
 * Stores one snackbar host lambda as an object property, which hands the given KLSnackbarHostState
 * straight to KLSnackbarHost.
 */
package com.norrorio.android.ui.inbox.details

import androidx.compose.runtime.Composable
import com.norrorio.android.ui.components.KLSnackbarHost
import com.norrorio.android.ui.components.KLSnackbarHostState

object ComposableSingletonsKLBottomSheetScaffold {

  internal val snackbarHost: @Composable (KLSnackbarHostState) -> Unit = { it: KLSnackbarHostState ->
    KLSnackbarHost(it)
  }
}
