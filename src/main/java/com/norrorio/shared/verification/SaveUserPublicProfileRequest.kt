/*
 * Serializable request body with only a name; decoding fails when name is absent.
 */
package com.norrorio.shared.verification

import kotlinx.serialization.Serializable

@Serializable
data class SaveUserPublicProfileRequest(
    val name: String
)
