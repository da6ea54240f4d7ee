/*
 * Serializable payload carrying a nullable title for updating a collection.
 */
package com.norrorio.shared.collection

import kotlinx.serialization.Serializable

@Serializable
data class CollectionUpdate(
    val title: String?
)
