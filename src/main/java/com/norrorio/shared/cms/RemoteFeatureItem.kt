/*
 * Pairs a private numeric id with one feature's decoded attributes.
 */
package com.norrorio.shared.cms

import kotlinx.serialization.Serializable

@Serializable
data class RemoteFeatureItem(
    private val id: Int,
    val attributes: RemoteFeatureAttributes
)
