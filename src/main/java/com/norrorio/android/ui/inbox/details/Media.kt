/*
 * Holds one media item's fields as an immutable value, with equality and copy generated by the
 * data class.
 */
package com.norrorio.android.ui.inbox.details

/**
 * Every parameter without a default must be passed, even nullable ones such as download_url,
 * uploadedMediaId, thumbnail_url, video_playback_url and localPath, though null may be passed.
 */
data class Media(
    val download_url: String?,
    val id: String,
    val uploadedMediaId: String?,
    val isVideo: Boolean,
    val resx: Long,
    val resy: Long,
    val thumbnail_url: String?,
    val video_playback_url: String?,
    val reference: String? = null,
    val guessedTakenAt: String? = null,
    val takenAt: String? = null,
    val isRemote: Boolean = false,
    val localPath: String?,
    val size: Long? = null,
    val isHeicFile: Boolean? = null
)
