/*
 * Picks display names and avatars for public profiles and collection participants by passing both
 * types' fields through the same two private helpers. Avatars prefer the remote avatar URL, then
 * the contact avatar URI, and otherwise fall back to Avatar.None carrying the preferred name.
 */
package com.norrorio.android.ui

import com.norrorio.shared.collection.SelectCollectionParticipants
import com.norrorio.shared.publicprofile.PublicProfile

fun PublicProfile.preferredName(): String =
    preferredName(contactName = contact_name, name = name)

fun PublicProfile.preferredAvatar(): Avatar =
    preferredAvatar(
        avatarUrl = avatar_url,
        contactAvatarUri = contact_avatar_uri,
        contactName = contact_name,
        name = name
    )

fun SelectCollectionParticipants.preferredName(): String =
    preferredName(contactName = contact_name, name = name)

fun SelectCollectionParticipants.preferredAvatar(): Avatar =
    preferredAvatar(
        avatarUrl = avatar_url,
        contactAvatarUri = contact_avatar_uri,
        contactName = contact_name,
        name = name
    )

private fun preferredAvatar(
    avatarUrl: String?,
    contactAvatarUri: String?,
    contactName: String?,
    name: String?
): Avatar = if (avatarUrl != null) {
    // We show real user avatar
    Avatar.RemoteAvatar(avatarUrl)
} else if (contactAvatarUri != null) {
    // We show the contact avatar
    Avatar.ContactAvatar(contactAvatarUri)
} else {
    // With no URL or URI, contactName null and name "Bo", the result is Avatar.None named "Bo".
    Avatar.None(name = preferredName(contactName = contactName, name = name))
}

/**
 * The contact name wins over the profile name, and "?" appears only when both are null.
 */
private fun preferredName(contactName: String?, name: String?): String =
    contactName ?: name ?: "?"
