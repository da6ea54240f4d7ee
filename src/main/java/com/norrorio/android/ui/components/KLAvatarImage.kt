/*
 * Renders circular avatars, loading a remote image through Coil when the contact or avatar carries
 * a URI or URL and otherwise drawing initials on a coloured circle. Both KLContactAvatarImage and
 * the Avatar.None case fall back to KLAvatarImage, which gets its colours from colorPairGen, so a
 * given name always gets the same colour pair. The overload that takes roleIcon wraps the plain
 * KLProfileAvatarImage and overlays the badge on it.
 */
package com.norrorio.android.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.intl.Locale
import androidx.compose.ui.text.toUpperCase
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.norrorio.android.R
import com.norrorio.android.ui.Avatar
import com.norrorio.android.util.coilImageRequest
import com.norrorio.shared.network.model.Contact
import kotlin.math.abs

@Composable
fun KLContactAvatarImage(
    modifier: Modifier = Modifier,
    contact: Contact
) {
    Box(
        modifier = modifier.size(52.dp),
        contentAlignment = Alignment.TopStart
    ) {
        // A null avatarUri shows initials. Otherwise the URI is loaded, with "?minres=250"
        // appended only when the indicator is visible.
        if (contact.avatarUri == null)
            KLAvatarImage(
                name = contact.name,
                modifier = modifier
            )
        else
            AsyncImage(
                model = coilImageRequest(
                    context = LocalContext.current,
                    data = contact.avatarUri + if (contact.isIndicatorVisible) "?minres=250" else ""
                ),
                contentDescription = "",
                modifier = modifier
                    .clip(CircleShape)
                    .size(48.dp)
            )
        // Drawn after the image, so it sits on top at the bottom-right corner. Color.Unspecified
        // keeps the drawable's own colours instead of tinting it.
        if (contact.isIndicatorVisible) Icon(
            painter = painterResource(id = R.drawable.ic_kl_indicator),
            contentDescription = null,
            modifier = Modifier.align(Alignment.BottomEnd),
            tint = Color.Unspecified
        )
    }
}

@Composable
fun KLProfileAvatarImage(
    avatar: Avatar,
    modifier: Modifier = Modifier,
    style: TextStyle = MaterialTheme.typography.h6
) {
    // Any Avatar kind not listed renders nothing.
    when (avatar) {
        is Avatar.ContactAvatar -> {
            AsyncImage(
                model = coilImageRequest(
                    context = LocalContext.current,
                    data = avatar.avatarUri
                ),
                contentDescription = "",
                modifier = modifier
                    .clip(CircleShape)
                    .size(48.dp)
            )
        }
        is Avatar.RemoteAvatar -> {
            // Unlike ContactAvatar, a remote URL always gets the "?minres=250" suffix.
            AsyncImage(
                model = coilImageRequest(
                    context = LocalContext.current,
                    data = avatar.avatarUrl + "?minres=250"
                ),
                contentDescription = "",
                modifier = modifier
                    .clip(CircleShape)
                    .size(48.dp)
            )
        }
        is Avatar.None -> {
            KLAvatarImage(
                name = avatar.name,
                modifier = modifier,
                style = style
            )
        }
        else -> { }
    }
}

@Composable
fun KLProfileAvatarImage(
    avatar: Avatar,
    modifier: Modifier = Modifier,
    style: TextStyle = MaterialTheme.typography.h6,
    roleIcon: @Composable () -> Unit
) {
    // Children are drawn in order, so roleIcon is stacked over the avatar's bottom-right corner.
    Box(contentAlignment = Alignment.BottomEnd) {
        KLProfileAvatarImage(
            avatar = avatar,
            modifier = modifier,
            style = style
        )
        roleIcon()
    }
}

@Composable
private fun KLAvatarImage(
    name: String,
    modifier: Modifier = Modifier,
    style: TextStyle = MaterialTheme.typography.h6
) {
    val colors = colorPairGen(name)
    Box(
        modifier = modifier
            .clip(CircleShape)
            .background(color = colors.first)
            .size(48.dp),
        contentAlignment = Alignment.TopStart
    ) {
        // Builds the initials from the first two words. Runs of spaces split into empty strings,
        // which mapNotNull drops. For example, "  red  fox tail" becomes "RF", and an empty name
        // gives empty text.
        Text(
            text = name.trim()
                .split(' ')
                .mapNotNull { it.firstOrNull() }
                .take(2)
                .joinToString("")
                .toUpperCase(Locale.current),
            modifier = Modifier.align(Alignment.Center),
            color = colors.second,
            style = style
        )
    }
}

// Derives a light background colour and a dark text colour from the name's hash.
fun colorPairGen(name: String): Pair<Color, Color> {
    // The hue stays below 360 because of the modulo. For example, a hash of 725 gives a hue of 5.
    val hash = abs(name.hashCode()) % 360f
    // Both colours share the hue and saturation and differ only in lightness. KLAvatarImage uses
    // first as the circle background and second as the initials' colour.
    return Pair(
        first = Color.hsl(hash, 1f, 0.8f),
        second = Color.hsl(hash, 1f, 0.3f)
    )
}
