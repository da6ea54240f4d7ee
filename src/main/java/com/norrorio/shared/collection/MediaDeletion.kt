/*
 * Serializes two id objects under the collection_media and collections keys, identifying a media
 * entry and a collection.
 */
package com.norrorio.shared.collection

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class MediaDeletion(
    @SerialName("collection_media") val collectionMedia: IdContainer,
    @SerialName("collections") val collection: IdContainer,
)
