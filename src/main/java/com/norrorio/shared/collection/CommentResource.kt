/*
 * Carries one serialized comment: ids, the creation time as an unparsed string, a reference and
 * the message text.
 */
package com.norrorio.shared.collection

import com.norrorio.shared.publicprofile.PublicProfileResource
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * SerialName maps snake_case keys such as user_id to these properties, and publicProfile may be
 * null.
 */
@Serializable
data class CommentResource(
    val id: String,
    @SerialName("user_id") val userId: String,
    @SerialName("created_at") val createdAt: String,
    val reference: String,
    val message: String,
    @SerialName("publicprofile") val publicProfile: PublicProfileResource?
)
