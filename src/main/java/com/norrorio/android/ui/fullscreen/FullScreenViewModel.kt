package com.norrorio.android.ui.fullscreen

import com.norrorio.android.db.queries.MediaPosition
import com.norrorio.android.ui.inbox.details.Media

/**
 * Subtypes other than Remote and Local map to null.
 */
fun convertMediaPositionToMedia(media: MediaPosition): Media? {
    return when (media) {
        is MediaPosition.Remote -> Media(
            image = media.thumbnailUrl,
            contentUri = media.mediaId,
            id = media.mediaId,
            video = media.video,
            resx = media.resx.toLong(),
            resy = media.resy.toLong(),
            thumbnailUrl = media.thumbnailUrl,
            playbackUrl = media.playbackUrl,
            reference = media.reference,
            lastModifiedTimeMillis = media.guessedTakenAt,
            creationDateMillis = null,
            isUploaded = true,
            path = null
        )

        is MediaPosition.Local -> Media(
            image = null,
            contentUri = media.mediaStoreId.toString(),
            id = media.uploadedMediaId,
            video = media.video,
            resx = media.resx?.toLong() ?: 1,
            resy = media.resy?.toLong() ?: 1,
            thumbnailUrl = null,
            playbackUrl = null,
            reference = media.uploadedMediaReference,
            lastModifiedTimeMillis = media.guessedTakenAt,
            creationDateMillis = media.takenAt,
            isUploaded = false,
            path = media.path
        )

        else -> null
    }
}
