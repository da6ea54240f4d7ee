/*
 * Shows a participant's avatar by passing the result of preferredAvatar() straight to
 * KLProfileAvatarImage, adding no modifier of its own.
 */
package com.norrorio.android.ui.inbox.participant

import androidx.compose.runtime.Composable
import com.norrorio.android.ui.components.KLProfileAvatarImage
import com.norrorio.android.ui.preferredAvatar
import com.norrorio.shared.collection.SelectCollectionParticipants

@Composable
fun ParticipantAvatar(participant: SelectCollectionParticipants) {
    KLProfileAvatarImage(
        participant.preferredAvatar()
    )
}
