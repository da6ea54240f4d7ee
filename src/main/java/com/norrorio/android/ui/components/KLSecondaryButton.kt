/*
 * Draws an outlined secondary button 56 dp tall by wrapping KLButton with a 1 dp onsurface2 border
 * and the theme background as its fill. The optional icon and text slots sit centred in a row,
 * with the icon first.
 */
package com.norrorio.android.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.norrorio.android.common.theme.onsurface2

@Composable
fun KLSecondaryButton(
    modifier: Modifier = Modifier,
    text: (@Composable () -> Unit)? = null,
    icon: (@Composable () -> Unit)? = null,
    onButtonClick: () -> Unit
) {
    // One corner size feeds both the border's shape and KLButton's cornerSize, so the outline
    // follows the button's corners. Changing only one of them would misalign the two.
    val cornerSize = CornerSize(16.dp)

    KLButton(
        modifier = modifier
            .height(56.dp)
            .border(BorderStroke(1.dp, MaterialTheme.colors.onsurface2), RoundedCornerShape(cornerSize)),
        colors = ButtonDefaults.buttonColors(
            backgroundColor = MaterialTheme.colors.background
        ),
        cornerSize = cornerSize,
        onClick = onButtonClick
    ) {
        Row(
            modifier = Modifier.fillMaxSize(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            icon?.invoke()
            // The 8 dp gap appears only when both slots are given. With a single slot, that slot
            // stays centred with no extra padding.
            if (icon != null && text != null) {
                Spacer(modifier = Modifier.width(8.dp))
            }
            text?.invoke()
        }
    }
}
