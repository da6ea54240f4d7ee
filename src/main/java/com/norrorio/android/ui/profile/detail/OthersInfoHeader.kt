/*
 * Composable header for another user's profile that stacks the avatar and a text block inside one
 * Box. The avatar is sized from the enclosing box's maximum height, and the name and optional
 * phone number are drawn over its lower-left corner.
 */
package com.norrorio.android.ui.profile.detail

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

class OthersInfoHeader(
    private val screenState: ProfileDetailsViewModel.State.OthersInfo,
    private val boxScope: BoxWithConstraintsScope,
    private val openAvatar: (String) -> Unit,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        val details = screenState
        // Box layers its children, so the Column emitted after AvatarView draws on top of it. The
        // avatar source is avatar_url with "?minres=500" appended, and falls back to
        // contact_avatar_uri when avatar_url is null. A null name is shown as an empty string.
        Box {
            // Avatar fills half of the available height
            AvatarView(
                details.publicProfile.name ?: "",
                details.publicProfile.avatar_url?.let {
                    "$it?minres=500"
                } ?: details.publicProfile.contact_avatar_uri,
                boxScope.maxHeight / 2,
                openAvatar,
            )
            // The Column is aligned bottom-start with 16dp padding, so the text sits inside the
            // avatar's lower-left area.
            Column(
                modifier = Modifier
                    .align(Alignment.BottomStart)
                    .padding(16.dp),
            ) {
                Text(
                    text = details.publicProfile.name ?: "",
                    color = MaterialTheme.colors.secondary,
                    style = MaterialTheme.typography.h6
                )
                // The phone line is omitted entirely when phone_number is null.
                details.publicProfile.phone_number?.let {
                    Text(
                        text = it,
                        color = MaterialTheme.colors.secondary,
                        style = MaterialTheme.typography.subtitle2
                    )
                }
            }
        }
    }
}
