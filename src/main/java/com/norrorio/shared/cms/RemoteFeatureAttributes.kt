/*
 * Holds one CMS feature entry's decoded attributes, exposing its text and both images while
 * keeping timestamps, locale and localizations private.
 */
package com.norrorio.shared.cms

import kotlinx.serialization.Serializable

/**
 * Only publishedAt may be null, and no property has a default.
 */
@Serializable
data class RemoteFeatureAttributes(
    val title: String,
    val description: String,
    private val createdAt: String,
    private val updatedAt: String,
    private val publishedAt: String?,
    private val locale: String,
    val largeImage: ImageData,
    val smallImage: ImageData,
    private val localizations: RemoteLocalizationData
)
