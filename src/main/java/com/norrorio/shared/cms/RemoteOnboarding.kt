/*
 * Decodes an onboarding response whose top-level data array holds RemoteOnboardingItem entries.
 */
package com.norrorio.shared.cms

import kotlinx.serialization.Serializable

@Serializable
data class RemoteOnboarding(
    val data: List<RemoteOnboardingItem>
)
