/*
 * Draws a row of overlapping participant avatars, optionally followed by a rounded "+N" counter
 * and an arrow icon. ParticipantView derives the overlap step from the avatar size and hands it to
 * ProfileViews, which stacks the circles inside one Box. ShowMoreView is then placed at the offset
 * the next avatar would take. The whole area is clipped to the theme's medium shape and reacts to
 * clicks.
 */
package com.norrorio.android.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.norrorio.android.R
import com.norrorio.android.common.theme.onsurface2
import com.norrorio.android.ui.Avatar

/**
 * Default avatar diameter. It also sets the row height and the counter's minimum width.
 */
val AvatarSize = 32.dp

@Composable
fun ParticipantView(
    avatars: List<Avatar>,
    participantCount: Int,
    modifier: Modifier = Modifier,
    unknownUserCount: Int = 0,
    avatarSize: Dp = AvatarSize,
    needIcon: Boolean = true,
    onClick: (() -> Unit)? = null
) {
    // Avatars overlap: each one is shifted by 60% of the avatar size
    val avatarPadding = avatarSize * 0.6f

    // The click handler is attached even when onClick is null; in that case a tap invokes nothing.
    Box(
        modifier = modifier
            .height(avatarSize)
            .clip(MaterialTheme.shapes.medium)
            .clickable { onClick?.invoke() }
    ) {
        ProfileViews(
            avatars = avatars,
            paddingUnit = avatarPadding,
            avatarHeight = avatarSize
        )
        // Counts the participants without a drawn avatar. Example: 10 participants, 2 unknown
        // users and 3 avatars give 9. The value is capped at 99 to keep the label short. It can go
        // negative when there are more avatars than counted participants.
        val remainingParticipants =
            (unknownUserCount + participantCount - avatars.size).coerceAtMost(99)
        // A zero or negative count still shows the pill when the icon is requested.
        if (remainingParticipants > 0 || needIcon) {
            // With 32dp avatars the step is 19.2dp. Three avatars put the pill at 57.6dp, so it
            // overlaps the last circle, which ends at 70.4dp.
            ShowMoreView(
                modifier = Modifier
                    .padding(start = avatarPadding * avatars.size)
                    .widthIn(min = avatarSize)
                    .height(avatarSize),
                remainingParticipants = remainingParticipants,
                needIcon = needIcon
            )
        }
    }
}

@Composable
private fun ProfileViews(
    modifier: Modifier = Modifier,
    avatars: List<Avatar>,
    paddingUnit: Dp,
    avatarHeight: Dp
) {
    Box(modifier = modifier) {
        // Each avatar is offset by index times the step. Later avatars are drawn over earlier
        // ones. The background-coloured border separates the overlapping circles.
        avatars.forEachIndexed { index, avatar ->
            val avatarModifier = Modifier
                .padding(start = paddingUnit * index)
                .size(avatarHeight)
                .clip(CircleShape)
                .border(1.dp, MaterialTheme.colors.background, CircleShape)
            KLProfileAvatarImage(
                avatar = avatar,
                modifier = avatarModifier,
                style = MaterialTheme.typography.button
            )
        }
    }
}

@Composable
private fun ShowMoreView(modifier: Modifier = Modifier, remainingParticipants: Int, needIcon: Boolean) {
    // Fifty percent corners turn the medium shape into a pill.
    val radius = CornerSize(50)
    Row(
        modifier = modifier
            .background(MaterialTheme.colors.onsurface2, MaterialTheme.shapes.medium.copy(radius))
            .border(1.dp, MaterialTheme.colors.surface, MaterialTheme.shapes.medium.copy(radius)),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        if (remainingParticipants > 0) {
            Text(
                text = "+$remainingParticipants",
                modifier = Modifier
                    .padding(start = if (needIcon) 8.dp else 0.dp)
                    .wrapContentHeight(),
                color = MaterialTheme.colors.onSurface,
                style = MaterialTheme.typography.body1,
                textAlign = TextAlign.Center
            )
        }
        if (needIcon) {
            Image(
                painter = painterResource(id = R.drawable.ic_right_arrow_black),
                contentDescription = null,
                modifier = Modifier.padding(horizontal = 8.dp),
                colorFilter = ColorFilter.tint(
                    MaterialTheme.colors.onSurface
                )
            )
        }
    }
}
