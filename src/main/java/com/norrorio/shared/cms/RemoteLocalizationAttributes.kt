/*
 * Carries one entry's title, description, locale and timestamp strings; only publishedAt may be
 * null.
 */
package com.norrorio.shared.cms

import kotlinx.serialization.Serializable

@Serializable
data class RemoteLocalizationAttributes(
    val title: String,
    val description: String,
    val createdAt: String,
    val updatedAt: String,
    val publishedAt: String?,
    val locale: String
)
