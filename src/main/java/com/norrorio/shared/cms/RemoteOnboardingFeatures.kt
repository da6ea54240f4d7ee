/*
 * Serializable payload whose top-level data field holds the list of feature items.
 */
package com.norrorio.shared.cms

import kotlinx.serialization.Serializable

@Serializable
data class RemoteOnboardingFeatures(
    val data: List<RemoteFeatureItem>
)
