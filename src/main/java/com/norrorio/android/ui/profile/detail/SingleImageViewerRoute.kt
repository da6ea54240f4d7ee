/*
 * Entry point for the image viewer screen. It first sets the status and navigation bars to
 * background2 with dark icon content disabled, then renders SingleImageViewerMainView with the
 * same avatar and navigateUp.
 */
package com.norrorio.android.ui.profile.detail

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable

import com.norrorio.android.common.theme.background2
import com.norrorio.android.ui.KLSystemBarsColorSideEffect

@Composable
fun SingleImageViewerRoute(avatar: String, navigateUp: () -> Unit) {
    KLSystemBarsColorSideEffect(
        statusBarColor = MaterialTheme.colors.background2,
        navBarColor = MaterialTheme.colors.background2,
        navigationBarDarkContentEnabled = false,
        statusBarDarkContentEnabled = false
    )

    SingleImageViewerMainView(avatar, navigateUp)
}
