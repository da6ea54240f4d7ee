/*
 * Wraps Material's OutlinedButton with a transparent background and a 2 dp border, so only the
 * border and content show color; both default to the theme's secondary color, and the click and
 * content slots are passed through unchanged.
 */
package com.norrorio.android.common

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
fun TransparentButton(
    onClick: () -> Unit,
    borderColor: Color = MaterialTheme.colors.secondary,
    contentColor: Color = MaterialTheme.colors.secondary,
    content: @Composable RowScope.() -> Unit
) {
    // Only the background and content colors are overridden, so any other button colors keep
    // ButtonDefaults' values.
    val buttonColors = ButtonDefaults.buttonColors(
        backgroundColor = Color.Transparent,
        contentColor = contentColor
    )

    OutlinedButton(
        onClick = onClick,
        border = BorderStroke(2.dp, borderColor),
        colors = buttonColors,
        content = content
    )
}
