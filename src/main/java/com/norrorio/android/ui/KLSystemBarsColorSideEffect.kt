/*
 * Applies the status bar and navigation bar colors, and whether their icons are dark, through the
 * accompanist system UI controller. The colors default to the theme's primary and primaryVariant.
 * The settings are pushed inside SideEffect, so they are applied again after every successful
 * recomposition of the caller.
 */
package com.norrorio.android.ui

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.graphics.Color
import com.google.accompanist.systemuicontroller.rememberSystemUiController

@Composable
fun KLSystemBarsColorSideEffect(
    navBarColor: Color = MaterialTheme.colors.primary,
    statusBarColor: Color = MaterialTheme.colors.primaryVariant,
    navigationBarDarkContentEnabled: Boolean = true,
    statusBarDarkContentEnabled: Boolean = true
) {
    val controller = rememberSystemUiController()
    SideEffect {
        controller.setNavigationBarColor(navBarColor)
        controller.setStatusBarColor(statusBarColor)
        controller.navigationBarDarkContentEnabled = navigationBarDarkContentEnabled
        controller.statusBarDarkContentEnabled = statusBarDarkContentEnabled
    }
}
