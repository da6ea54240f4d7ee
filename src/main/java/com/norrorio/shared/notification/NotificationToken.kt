/*
 * Decoded response of the token PUT, whose snake_case property names match the JSON keys.
 */
package com.norrorio.shared.notification

import kotlinx.serialization.Serializable

@Serializable
data class NotificationToken(
    val id: String,
    val token: String,
    val user_id: String,
    val created_at: String,
)
