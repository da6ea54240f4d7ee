/*
 * Renders one comment row: the author's avatar and name, a date, the message and a trailing status
 * control. Tapping the avatar or the name reports the profile id through onAvatarClick.
 * CommentItem passes its pending, sent and edit-permission flags to CommentSettingsDots. That
 * function picks one of three things to show: an empty placeholder, a looping three-dots animation
 * or an error icon. Its button forwards taps to onMoreClick only while the comment is not pending.
 */
package com.norrorio.android.ui.inbox.details

import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCancellationBehavior
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import com.norrorio.android.R
import com.norrorio.android.ui.components.KLProfileAvatarImage
import com.norrorio.android.ui.preferredAvatar
import com.norrorio.android.ui.preferredName
import com.norrorio.android.util.toPrettyDatePastOnly

@Composable
fun CommentItem(
    item: EventDetailsViewModel.CommentsWithProfile,
    isPending: Boolean,
    onMoreClick: () -> Unit,
    txtColor: Color,
    dateColor: Color,
    modifier: Modifier = Modifier,
    onAvatarClick: (String) -> Unit,
) {
    Row(
        modifier = modifier
            .padding(horizontal = 16.dp, vertical = 8.dp)
            .fillMaxWidth(),
        verticalAlignment = Alignment.Top
    ) {
        // With a null publicProfile neither the avatar nor the name is drawn, but the 8dp spacer
        // below still is, so the text column stays indented.
        item.publicProfile?.let { publicProfile ->
            val uri = publicProfile.preferredAvatar()
            KLProfileAvatarImage(
                uri, Modifier.clickable {
                    onAvatarClick(publicProfile.id)
                }
            )
        }

        Spacer(Modifier.width(8.dp))

        Column {
            Row(verticalAlignment = Alignment.CenterVertically,) {
                item.publicProfile?.let { publicProfile ->
                    Text(
                        text = publicProfile.preferredName(),
                        modifier = Modifier.clickable {
                            onAvatarClick(publicProfile.id)
                        },
                        color = txtColor,
                        style = MaterialTheme.typography.body1
                    )
                }
                val date = item.comment.created_at.toPrettyDatePastOnly()
                Text(
                    text = date,
                    modifier = Modifier.padding(horizontal = 8.dp),
                    color = dateColor,
                    style = MaterialTheme.typography.body2
                )

                // The weighted spacer takes all leftover row width, which pushes the status
                // control against the end edge whatever the name and date lengths.
                Spacer(Modifier.weight(1f))
                // The arguments go in the same order as the parameters, isPending then isSent then
                // allowedToEdit, so swapping them would silently change which state is shown.
                CommentSettingsDots(isPending, item.comment.isSent, item.allowedToEdit, onMoreClick)
            }

            Text(
                text = item.comment.message,
                color = txtColor,
                style = MaterialTheme.typography.body2
            )
        }
    }
}

@Composable
fun CommentSettingsDots(
    isPending: Boolean,
    isSent: Boolean,
    allowedToEdit: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {

    val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.three_dots_progress))
    // isPending drives playback: the animation loops forever while pending. OnIterationFinish lets
    // the current loop end instead of stopping mid-cycle once pending turns false.
    val dataFetchingAnimation by animateLottieCompositionAsState(
        composition,
        isPending,
        iterations = LottieConstants.IterateForever,
        cancellationBehavior = LottieCancellationBehavior.OnIterationFinish
    )
    // Disabling the button while pending stops taps from reaching onClick during a send.
    IconButton(
        onClick = onClick,
        modifier = modifier
            .background(Color.Transparent),
        enabled = !isPending
    ) {

        // null: nothing shown, true: pending or sent, false: sending failed
        AnimatedContent(targetState = when {
            // The three-valued state works like this. allowedToEdit false always yields null. With
            // allowedToEdit true, pending false and sent false yields false, which is the failed
            // case. Pending true or sent true yields true; when sent and not pending, the
            // animation is shown but not playing.
            allowedToEdit ->  isPending || isSent
            else -> null
        }) { targetState ->
            when(targetState) {
                // The placeholder is the same 32dp as the animation, so switching between those
                // two states keeps the button content the same size.
                null -> Spacer(modifier = Modifier.size(32.dp))
                true -> {
                    // Progress is passed as a lambda, so LottieAnimation reads the current
                    // animated value itself rather than taking a fixed number.
                    LottieAnimation(
                        composition,
                        { dataFetchingAnimation },
                        modifier = Modifier.size(32.dp)
                    )
                }
                false -> {
                    // A null contentDescription means accessibility services get no label for the
                    // error icon.
                    Icon(
                        painter = painterResource(R.drawable.ic_error_filled),
                        contentDescription = null,
                        tint = MaterialTheme.colors.error
                    )
                }
            }
        }
    }
}
