/*
 * Serializable item pairing an integer id, private yet still serialized, with its attributes.
 */
package com.norrorio.shared.cms

import kotlinx.serialization.Serializable

@Serializable
data class RemoteOnboardingItem(
    private val id: Int,
    val attributes: RemoteOnboardingAttributes
)
