/*
 * Wraps the Material Button with this app's defaults: a primary background with onPrimary content,
 * a fixed 4dp resting elevation and rounded corners built from one corner size. Every other
 * argument is passed straight through to Button, so callers change the look or behaviour only
 * through these parameters.
 */
package com.norrorio.android.ui.components

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonColors
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun KLButton(
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
    enabled: Boolean = true,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    colors: ButtonColors = ButtonDefaults.buttonColors(
        backgroundColor = MaterialTheme.colors.primary,
        contentColor = MaterialTheme.colors.onPrimary,
    ),
    contentPadding: PaddingValues = ButtonDefaults.ContentPadding,
    cornerSize: CornerSize = CornerSize(16.dp),
    content: @Composable RowScope.() -> Unit,
) {
    // Callers cannot change the elevation because there is no parameter for it. The cornerSize
    // default of 16dp becomes a RoundedCornerShape with that radius on all four corners.
    Button(
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
        interactionSource = interactionSource,
        elevation = ButtonDefaults.elevation(defaultElevation = 4.dp),
        shape = RoundedCornerShape(cornerSize),
        colors = colors,
        contentPadding = contentPadding,
        content = content,
    )
}
