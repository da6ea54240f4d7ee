/*
 * Serializable record holding the playback URL of one video transcode.
 */
package com.norrorio.shared.network.model

import kotlinx.serialization.Serializable

@Serializable
data class MediaVideoTranscode(
    val playback_url: String
)
