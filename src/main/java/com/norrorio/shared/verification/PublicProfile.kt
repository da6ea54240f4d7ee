/*
 * Serializable profile: a missing id decodes as null and a missing name as "Unknown".
 */
package com.norrorio.shared.verification

import kotlinx.serialization.Serializable

@Serializable
data class PublicProfile(
    val id: String? = null,
    var name: String = "Unknown"
)
