/*
 * Serializable payload pairing a creation reference with an added_by value, encoded under
 * snake_case JSON keys.
 */
package com.norrorio.shared.collection

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AddMediaResource(
    @SerialName("creation_reference")
    val creationReference: String,
    @SerialName("added_by")
    val addedBy: String
)
