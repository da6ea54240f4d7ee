/*
 * Wraps a Material icon button around one tinted icon, defaulting to the back-arrow drawable and
 * the theme's onSurface colour, so callers usually pass only the click handler.
 */
package com.norrorio.android.ui.components

import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import com.norrorio.android.R

@Composable
fun KLIconButton(
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
    painter: Painter = painterResource(R.drawable.ic_arrow_back),
    tint: Color = MaterialTheme.colors.onSurface
) {
    IconButton(
        onClick = onClick,
        modifier = modifier
    ) {
        // The description is fixed to an empty string; no parameter lets a caller change it.
        Icon(
            painter = painter,
            contentDescription = "",
            tint = tint
        )
    }
}
