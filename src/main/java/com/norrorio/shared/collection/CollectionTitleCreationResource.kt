/*
 * Serializable payload pairing a collection title with its creator id.
 */
package com.norrorio.shared.collection

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Both fields are required and non-null; creatorId maps to creator_id.
 */
@Serializable
data class CollectionTitleCreationResource(
    @SerialName("creator_id") val creatorId: String,
    val title: String,
)
