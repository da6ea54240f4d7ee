/*
 * Serializable server form of a public profile. Only id is required, and missing fields decode as
 * null.
 */
package com.norrorio.shared.publicprofile

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PublicProfileResource(
    val id: String,
    @SerialName("created_at") val createdAt: String? = null,
    val name: String? = null,
    val avatar: String? = null,
)
