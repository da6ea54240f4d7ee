/*
 * Defines two serializable profile update requests, one holding a nullable avatar and the other a
 * name.
 */
package com.norrorio.shared.publicprofile

import kotlinx.serialization.Serializable

sealed class UpdateProfileRequest {
    @Serializable
    data class RemoveAvatarRequest(private val avatar: String?) : UpdateProfileRequest()

    @Serializable
    data class ChangeUserNameRequest(private val name: String) : UpdateProfileRequest()
}
