/*
 * Sealed avatar model with three data cases carrying a name, a contact URI string, or a remote URL
 * string.
 */
package com.norrorio.android.ui

sealed class Avatar {
    data class None(
        val name: String
    ) : Avatar()

    data class ContactAvatar(
        val avatarUri: String
    ) : Avatar()

    data class RemoteAvatar(
        val avatarUrl: String
    ) : Avatar()
}
