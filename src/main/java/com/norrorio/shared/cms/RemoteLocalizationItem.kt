/*
 * Pairs a numeric id with its localized attributes as one list entry.
 */
package com.norrorio.shared.cms

import kotlinx.serialization.Serializable

@Serializable
data class RemoteLocalizationItem(
    val id: Int,
    val attributes: RemoteLocalizationAttributes
)
