/*
 * Serializable body for creating a comment; userId is written under the key user_id.
 */
package com.norrorio.shared.collection

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CommentCreationResource (
    @SerialName("user_id")
    val userId: String,
    val message: String
)
