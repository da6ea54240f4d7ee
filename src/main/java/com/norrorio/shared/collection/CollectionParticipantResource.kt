/*
 * Serializable collection participant, read from JSON where the collection_id key fills
 * collectionId.
 */
package com.norrorio.shared.collection

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CollectionParticipantResource(
    @SerialName("collection_id")
    val collectionId: String,
    val id: String,
    val role: String
)
