/*
 * Draws a round checkbox as an image that switches between two drawables depending on checked, and
 * makes it toggleable without a ripple.
 */
package com.norrorio.android.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.norrorio.android.R

@Composable
fun KLCheckbox(
    checked: Boolean,
    onCheckChanged: ((Boolean) -> Unit),
    modifier: Modifier = Modifier,
    interactionSource: MutableInteractionSource = remember {
        MutableInteractionSource()
    },
) {
    // The checkbox keeps no state of its own. toggleable calls onCheckChanged with the opposite of
    // checked, so the image changes only once the caller passes the new value back in. The 22dp
    // image is clipped to a circle, and because indication is null a press shows no ripple.
    Image(
        painter = painterResource(
            id = if (checked) R.drawable.ic_checked_round_checkbox else R.drawable.ic_not_checked_round_checkbox,
        ),
        contentDescription = "",
        modifier = modifier
            .size(22.dp)
            .clip(CircleShape)
            .toggleable(
                value = checked,
                interactionSource = interactionSource,
                indication = null,
                onValueChange = onCheckChanged,
            ),
    )
}
