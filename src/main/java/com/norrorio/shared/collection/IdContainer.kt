/*
 * Wraps one string id, serialized as an object with an id key.
 */
package com.norrorio.shared.collection

import kotlinx.serialization.Serializable

@Serializable
data class IdContainer(
    val id: String,
)
