package com.norrorio.android.ui.components

import androidx.compose.runtime.Composable

/**
 * Top-level value, so every caller shares one lambda instance instead of allocating a new one on
 * each recomposition.
 */
val snackbarDataLambda: @Composable (KLSnackbarHostState.KLSnackbarData) -> Unit = {
    KLSnackBar(it)
}
