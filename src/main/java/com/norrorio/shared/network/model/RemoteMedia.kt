/*
 * Immutable record of one media item's metadata; timestamps are kept as strings, while the
 * taken-at times and video fields may be null.
 */
package com.norrorio.shared.network.model

data class RemoteMedia(
    val mediaId: String,
    val createdAt: String,
    val directoryId: String,
    val downloadUrl: String,
    val filename: String,
    val md5sum: String,
    val mediaType: String,
    val resX: Long,
    val resY: Long,
    val size: Long,
    val thumbnailUrl: String,
    val trashed: Boolean,
    val userId: String,
    val takenAt: String?,
    val guessedTakenAt: String?,
    val videoId: String?,
    val videoDurationSeconds: Long?,
    val videoPlaybackUrl: String?,
    val reference: String,
) {
    /**
     * Empty, but it lets companion extension functions be declared for RemoteMedia.
     */
    companion object
}
