/*
 * Describes one collection as a kotlinx.serialization data class, mapping snake_case JSON keys
 * onto camelCase Kotlin properties.
 */
package com.norrorio.shared.collection

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Timestamps stay raw strings; key, link and title may be null, while every other field has no
 * default and must be present to decode.
 */
@Serializable
data class CollectionResource(
    val id: String,
    @SerialName("created_at") val createdAt: String,
    @SerialName("creator_id") val creatorId: String,
    val key: String?,
    @SerialName("last_activity_at") val lastActivityAt: String,
    val link: String?,
    @SerialName("media_count") val mediaCount: Int,
    @SerialName("participant_count") val participantCount: Int,
    @SerialName("participant_writable") val participantWritable: Boolean,
    @SerialName("privacy_mode") val privacyMode: String,
    val title: String?,
    @SerialName("unknown_member_ids") val unknownMemberIds: Int,
)
