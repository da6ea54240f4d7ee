/*
 * Draws a one-dp, full-width line in the theme's onsurface2 color, meant to sit under a top bar.
 */
package com.norrorio.android.ui.photos

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.norrorio.android.common.theme.onsurface2

/**
 * Typed with an AnimatedVisibilityScope receiver so it can be passed as AnimatedVisibility
 * content, which means the line appears and disappears with that animation.
 */
internal val topBarSeparatorLine: @Composable AnimatedVisibilityScope.() -> Unit =
    {
        Spacer(
            modifier = Modifier
                .height(1.dp)
                .fillMaxWidth()
                .background(MaterialTheme.colors.onsurface2)
        )
    }
