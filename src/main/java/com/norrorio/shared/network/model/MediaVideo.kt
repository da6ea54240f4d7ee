/*
 * Serializable video metadata: a private duration in seconds and an optional, nullable transcode.
 */
package com.norrorio.shared.network.model

import kotlinx.serialization.Serializable

@Serializable
data class MediaVideo(
    private val duration_seconds: Long,
    val transcode: MediaVideoTranscode?
)
