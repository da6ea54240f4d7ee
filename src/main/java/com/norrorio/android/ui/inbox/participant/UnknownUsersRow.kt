/*
 * Draws a 48dp-tall, full-width row holding a circular 48dp badge with the count prefixed by a
 * plus sign, followed by a label from a string resource. As an extension on LazyItemScope, it can
 * only be called inside a lazy list's item content. The count is shown exactly as given, with no
 * checks on its value.
 */
package com.norrorio.android.ui.inbox.participant

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.norrorio.android.R
import com.norrorio.android.common.theme.onsurface2

@Composable
fun LazyItemScope.UnknownUsersRow(unknownUserCount: Int) {
    // The outer row centers its children vertically and insets them by 16dp on both sides.
    Row(
        modifier =
        Modifier
            .height(48.dp)
            .fillMaxWidth()
            .padding(start = 16.dp, end = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // CornerSize(50) is a percentage, so 50% corners on a 48dp square make a circle. The fill
        // and the 1dp surface-colored border use the same shape, so the outline follows the
        // circle.
        Row(
            modifier =
            Modifier
                .size(48.dp)
                .background(
                    color = MaterialTheme.colors.onsurface2,
                    shape = MaterialTheme.shapes.medium.copy(all = CornerSize(50))
                )
                .border(
                    width = 1.dp,
                    color = MaterialTheme.colors.surface,
                    shape = MaterialTheme.shapes.medium.copy(all = CornerSize(50))
                ),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Center
        ) {
            // For example, a count of 3 reads +3, zero reads +0, and -2 reads +-2.
            Text(
                modifier = Modifier.wrapContentHeight(),
                text = "+$unknownUserCount",
                color = MaterialTheme.colors.onSurface,
                style = MaterialTheme.typography.body1,
                textAlign = TextAlign.Center,
            )
        }
        // The label sits 8dp to the right of the circle. Its text is the same whatever the count.
        Text(
            modifier = Modifier.padding(start = 8.dp),
            text = stringResource(R.string.other_invited_users),
            color = MaterialTheme.colors.onSurface,
            style = MaterialTheme.typography.body1,
            textAlign = TextAlign.Center,
        )
    }
}
