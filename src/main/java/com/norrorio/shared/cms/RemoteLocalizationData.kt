/*
 * Wraps the list of localization items found under a data key.
 */
package com.norrorio.shared.cms

import kotlinx.serialization.Serializable

@Serializable
data class RemoteLocalizationData(
    val data: List<RemoteLocalizationItem>
)
