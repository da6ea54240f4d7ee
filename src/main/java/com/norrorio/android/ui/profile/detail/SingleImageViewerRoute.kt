package com.norrorio.android.ui.profile.detail

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable

import com.norrorio.android.common.theme.getBackground2
import com.norrorio.android.ui.KLSystemBarsColorSideEffect

@Composable
fun SingleImageViewerRoute(avatar: String, navigateUp: () -> Unit) {
    // System bars take the page background and light icons, so they blend in with this screen.
    KLSystemBarsColorSideEffect(
        statusBarColor = MaterialTheme.colors.getBackground2(),
        navBarColor = MaterialTheme.colors.getBackground2(),
        isUseSystemBarDarkIcons = false,
        typeFontChangeColorSystemBar = false
    )

    SingleImageViewerMainView(avatar, navigateUp)
}
