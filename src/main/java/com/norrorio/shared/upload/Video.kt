/*
 * Serializable video record with an id, an owner id, and an optional duration and transcode;
 * missing optional fields decode as null.
 */
package com.norrorio.shared.upload

import kotlinx.serialization.Serializable

@Serializable
data class Video(
    val duration_seconds: Long? = null,
    private val id: String,
    private val transcode: Transcode? = null,
    private val user_id: String
)
