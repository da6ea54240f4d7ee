/*
 * Wraps image details with a private numeric id, like RemoteFeatureItem.
 */
package com.norrorio.shared.cms

import kotlinx.serialization.Serializable

@Serializable
data class RemoteImageAttributes(
    private val id: Int,
    val attributes: RemoteImageDetails
)
