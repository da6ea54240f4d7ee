/*
 * Shows one selected contact as a 76dp avatar with a small red close badge at its lower-right
 * corner and the contact's name beneath it. Tapping the badge passes this same contact back
 * through onRemoveIconClick. The caller owns the selection list and decides what removal means.
 */
package com.norrorio.android.ui.directshare

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.norrorio.android.R
import com.norrorio.android.coloredShadow
import com.norrorio.android.ui.components.KLContactAvatarImage
import com.norrorio.shared.network.model.Contact

/**
 * @param onRemoveIconClick triggered when the (x) mark pressed.
 */
@Composable
fun SelectedContactItem(
    contact: Contact,
    onRemoveIconClick: (Contact) -> Unit
) {
    // Centers the name under the avatar, so a name narrower than the avatar sits in the middle
    // rather than at the left edge.
    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
        // The fixed 76dp box is the area the avatar fills. The badge is placed inside this same
        // box, so it overlaps the avatar instead of taking extra space.
        Box(
            contentAlignment = Alignment.TopStart,
            modifier = Modifier.size(76.dp)
        ) {
            // Declared first, so it is drawn underneath the badge that follows.
            KLContactAvatarImage(Modifier.fillMaxSize(), contact)

            // Modifiers apply in order: the shadow, then a 1.5dp onPrimary ring, then an
            // error-colored circle behind the white glyph. The click handler comes last, so only
            // the 24dp badge reacts to taps. A null contentDescription leaves the badge without a
            // label for screen readers.
            Icon(
                painter = painterResource(id = R.drawable.ic_close_small),
                contentDescription = null,
                tint = Color.White,
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .size(24.dp)
                    .coloredShadow(
                        alpha = 0.2f,
                        shadowRadius = 12.dp,
                        offsetX = 3.dp,
                        offsetY = 3.dp,
                        borderRadius = 1.5.dp
                    )
                    .border(1.5.dp, MaterialTheme.colors.onPrimary, CircleShape)
                    .background(MaterialTheme.colors.error, CircleShape)
                    .clickable { onRemoveIconClick.invoke(contact) }
            )
        }
        // Capped at 70dp and one line, so a long name ends in an ellipsis instead of widening the
        // item past the avatar.
        Text(
            text = contact.name,
            style = MaterialTheme.typography.overline,
            color = MaterialTheme.colors.onSurface,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            textAlign = TextAlign.Center,
            modifier = Modifier
                .widthIn(max = 70.dp)
                .padding(top = 4.dp)
        )
    }
}
