/*
 * Wraps composable content in MaterialTheme with the app's colors, shapes and typography.
 */
package com.norrorio.android.common.theme

import androidx.compose.material.LocalContentAlpha
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider

@Suppress("FunctionName")
@Composable
fun NorrorioTheme(content: @Composable () -> Unit) {
    MaterialTheme(
        colors = NorrorioColors,
        shapes = NorrorioShapes,
        typography = NorrorioTypography
    ) {
        // Setting LocalContentAlpha to 1f makes text and icons inside the theme draw at full
        // opacity, not the reduced alpha Material would otherwise choose.
        CompositionLocalProvider(
            LocalContentAlpha provides 1f,
            content = content
        )
    }
}
