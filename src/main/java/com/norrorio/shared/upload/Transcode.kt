/*
 * Serializable holder for a playback URL that defaults to null when absent.
 */
package com.norrorio.shared.upload

import kotlinx.serialization.Serializable

@Serializable
data class Transcode(
    private val playback_url: String? = null
)
