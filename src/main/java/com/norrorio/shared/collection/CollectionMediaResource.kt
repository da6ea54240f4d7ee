/*
 * Holds one media entry of a collection, decoded from snake_case JSON keys mapped to camelCase
 * properties through @SerialName, with value equality and copy generated from every property.
 */
package com.norrorio.shared.collection

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * No property has a default, so with the default Json settings every key must be present, even
 * those of the four nullable fields.
 */
@Serializable
data class CollectionMediaResource(
    @SerialName("added_at") val addedAt: String,
    @SerialName("added_by") val addedBy: String,
    @SerialName("collection_id") val collectionId: String,
    @SerialName("content_type") val contentType: String,
    @SerialName("creation_reference") val creationReference: String,
    @SerialName("download_url") val downloadUrl: String,
    @SerialName("guessed_taken_at") val guessedTakenAt: String?,
    val id: String,
    val md5sum: String?,
    @SerialName("media_id") val mediaId: String,
    val reference: String,
    val resx: Int,
    val resy: Int,
    val size: Long,
    @SerialName("thumbnail_url") val thumbnailUrl: String,
    @SerialName("user_id") val userId: String,
    @SerialName("video_duration_seconds") val videoDurationSeconds: Int?,
    @SerialName("video_playback_url") val videoPlaybackUrl: String?,
)
