/*
 * Draws a small rounded label reading Owner, filled with the theme's ctaBackground color, only
 * when participant.isOwner() is true; otherwise it emits nothing.
 */
package com.norrorio.android.ui.inbox.participant

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.norrorio.android.common.theme.ctaBackground
import com.norrorio.shared.collection.SelectCollectionParticipants

@Composable
fun OwnerBadge(participant: SelectCollectionParticipants) {
    // When this check fails, no layout node is added, so callers can place the badge in every row.
    if (participant.isOwner()) {
        Surface(
            shape = RoundedCornerShape(4.dp),
            color = MaterialTheme.colors.ctaBackground,
        ) {
            // Caption style with its size overridden to 8sp; padding runs start, top, end, bottom,
            // giving 5dp sideways and 2dp above and below.
            Text(
                "Owner",
                style = MaterialTheme.typography.caption.copy(fontSize = 8.sp),
                modifier = Modifier.padding(5.dp, 2.dp, 5.dp, 2.dp)
            )
        }
    }
}
