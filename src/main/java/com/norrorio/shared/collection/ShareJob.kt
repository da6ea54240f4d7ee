/*
 * Serializable request naming a collection, who shared it and the phone numbers to share it with,
 * using snake_case JSON keys.
 */
package com.norrorio.shared.collection

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ShareJob (
    @SerialName("collection_id") val collectionId: String,
    @SerialName("shared_by") val sharedBy: String,
    @SerialName("target_phone_numbers") val targetPhoneNumbers: List<Long>,
)
