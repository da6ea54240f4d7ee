/*
 * Draws a row of totalDots small circles spaced 8dp apart. The dot whose index equals
 * selectedIndex is filled with selectedColor, and every other dot with unSelectedColor.
 */
package com.norrorio.android.common

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * One dot a page; the dot at selectedIndex takes selectedColor.
 */
@Composable
fun DotsIndicator(
    totalDots: Int,
    selectedIndex: Int,
    selectedColor: Color,
    unSelectedColor: Color,
    modifier: Modifier = Modifier,
) {
    Row(modifier = modifier, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // A selectedIndex outside 0 until totalDots highlights no dot, and a totalDots of zero or
        // less draws an empty row.
        repeat(totalDots) { index ->
            Box(
                modifier = Modifier
                    .size(8.dp)
                    .background(if (index == selectedIndex) selectedColor else unSelectedColor, CircleShape)
            )
        }
    }
}
