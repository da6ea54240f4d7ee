/*
 * Immutable entry pairing a media id with its guessed time and duplicate media ids.
 */
package com.norrorio.shared.network.model

data class RemoteTimelineEntry(
    val mediaId: String,
    val guessedTakenAt: String,
    val duplicateMediaIds: List<String>,
)
