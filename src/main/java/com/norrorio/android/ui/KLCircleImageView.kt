/*
 * Draws a drawable centred on a circle filled with the given colour. A custom layout step makes
 * the box square at its larger measured side before the background is drawn, so the CircleShape
 * stays round instead of stretching into an oval.
 */
package com.norrorio.android.ui

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.layout
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

@Composable
fun KLCircleImageView(@DrawableRes drawable: Int, size: Int, circleColor: Color) {
    Box(
        modifier = Modifier
            .background(color = circleColor, shape = CircleShape)
            // Square layout sized by the larger side so the background is drawn as a circle
            .layout { measurable, constraints ->
                val placeable = measurable.measure(constraints = constraints)
                // The diameter is the larger side: a child measured 40 wide and 24 tall gives a 40
                // by 40 box.
                val diameter = placeable.height.coerceAtLeast(minimumValue = placeable.width)

                layout(width = diameter, height = diameter) {
                    // This centres the child vertically in the square. For the 40 by 24 example, y
                    // = (40 - 24) / 2 = 8.
                    placeable.placeRelative(
                        x = 0,
                        y = (diameter - placeable.height) / 2
                    )
                }
            },
        contentAlignment = Alignment.Center
    ) {
        // The image is size dp square and scaled to fill its width while keeping its aspect ratio.
        // A null content description marks it as decorative for accessibility services.
        Image(
            painter = painterResource(id = drawable),
            contentDescription = null,
            modifier = Modifier.size(size.dp).align(Alignment.Center),
            contentScale = ContentScale.FillWidth
        )
    }
}
