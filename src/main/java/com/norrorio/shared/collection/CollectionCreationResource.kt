/*
 * Serializable payload holding only a creator id, encoded under the creator_id JSON key.
 */
package com.norrorio.shared.collection

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CollectionCreationResource(
    @SerialName("creator_id")
    val creatorId: String
)
