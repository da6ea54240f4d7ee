/*
 * JSON body of the token PUT, holding one token field.
 */
package com.norrorio.shared.notification

import kotlinx.serialization.Serializable

@Serializable
data class UpdateTokenRequest(
    val token: String,
)
