/*
 * Draws one selectable row of a sort list, with a localized title on the left and a round checkbox
 * image on the right. The row keeps no state of its own. The caller passes checked and gets the
 * toggled value back through onCheckedChange, so the caller must store that value for the row to
 * change when it next recomposes.
 */
package com.norrorio.android.ui.inbox.views

import androidx.annotation.StringRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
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

@Composable
fun SortEventRow(
    modifier: Modifier = Modifier,
    @StringRes title: Int,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit
) {
    Row(
        modifier = modifier
            .clickable {
                // A tap anywhere in the row reports the opposite of the current state, so false is
                // reported as true.
                onCheckedChange(!checked)
            }
            .fillMaxWidth()
            .padding(8.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // A weight of 1f gives the title all the width the 24dp image leaves, which pushes the
        // image to the row's end.
        Text(
            text = stringResource(id = title),
            modifier = Modifier.weight(1f),
            color = MaterialTheme.colors.onSurface,
            style = if (checked) {
                // Checked rows use subtitle1 and unchecked rows use subtitle2, so the selected
                // option differs in text style as well as icon.
                MaterialTheme.typography.subtitle1
            } else {
                MaterialTheme.typography.subtitle2
            }
        )
        // With a null content description, accessibility services read only the title.
        Image(
            painter = painterResource(
                id = if (checked) {
                    R.drawable.ic_checkbox_outline
                } else {
                    R.drawable.ic_not_checked_round_checkbox
                }
            ),
            contentDescription = null,
            modifier = Modifier
                .size(24.dp)
                .clip(CircleShape)
        )
    }
}
