/*
 * Carries the settings JSON returned by the CRM endpoint, mapping its snake_case keys onto Kotlin
 * properties.
 */
package com.norrorio.shared.usersettings

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CRMUserSettingsResource(
    val id: String,
    @SerialName("external_id") val externalId: String,
    @SerialName("onesignal_external_id_hash") val externalIdHash: String,
)
