/*
 * Draws a settings row with a round checkbox icon beside a title and a caption, and reports the
 * inverted checked value to the caller when any part of the row is tapped. The row keeps no state
 * of its own. The caller owns `checked` and must update it inside `onCheckedChange`, or the icon
 * will not change. While `loadingState` is true, a progress spinner replaces the icon at the same
 * 24dp size, so the text column keeps its position.
 */
package com.norrorio.android.ui.settings

import androidx.annotation.StringRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.norrorio.android.R
import com.norrorio.android.common.theme.onSurface3

@Composable
fun KLCheckboxRow(
    modifier: Modifier = Modifier,
    @StringRes title: Int,
    @StringRes caption: Int,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    loadingState: Boolean = false
) {
    // The clickable modifier covers the whole Row, so tapping the title or caption also toggles.
    // It passes the negated value, for example false when the row is currently checked. It stays
    // active while loadingState is true.
    Row(
        modifier = modifier
            .clickable { onCheckedChange(!checked) }
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        if (!loadingState) {
            // The drawable depends only on `checked`, choosing the filled icon for true and the
            // empty icon for false. The circle clip rounds the 24dp image.
            Image(
                painter = painterResource(id = if (checked) R.drawable.ic_checked_round_checkbox else R.drawable.ic_not_checked_round_checkbox),
                contentDescription = "",
                modifier = Modifier
                    .size(24.dp)
                    .clip(CircleShape)
            )
        } else {
            CircularProgressIndicator(
                modifier = Modifier
                    .size(24.dp)
            )
        }
        // This 8dp gap separates the icon or spinner from the text column.
        Spacer(modifier = Modifier.size(8.dp))
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = stringResource(title),
                style = MaterialTheme.typography.subtitle1,
                color = MaterialTheme.colors.onSurface
            )
            Spacer(modifier = Modifier.size(8.dp))
            // The caption uses the body2 style and the theme's onSurface3 color, so it reads as
            // secondary to the subtitle1 title drawn in onSurface.
            Text(
                text = stringResource(caption),
                style = MaterialTheme.typography.body2,
                color = MaterialTheme.colors.onSurface3
            )
        }
    }
}
