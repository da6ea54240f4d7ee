/*
 * Overwrites one remote_media row, matched by media_id, with every field of a RemoteMedia in a
 * single UPDATE, and reports no changes.
 */
package com.norrorio.android.db.operations

import com.norrorio.android.db.Change
import com.norrorio.android.db.DB
import com.norrorio.shared.network.model.RemoteMedia

data class UpdateRemoteMedia(val remoteMedia: RemoteMedia) : Operation() {
    override fun execute(db: DB): List<Change> {
        // Arguments bind to the placeholders in order, so mediaId comes last for the WHERE clause,
        // and any new column needs its value added at the matching position.
        db.update(
            "UPDATE remote_media SET created_at = ?, directory_id = ?, download_url = ?, filename = ?, md5sum = ?, media_type = ?, resx = ?, resy = ?, size = ?, thumbnail_url = ?, trashed = ?, user_id = ?, taken_at = ?, guessed_taken_at = ?, video_id = ?, video_duration_seconds = ?, video_playback_url = ?, reference = ? WHERE media_id = ?",
            remoteMedia.createdAt,
            remoteMedia.directoryId,
            remoteMedia.downloadUrl,
            remoteMedia.filename,
            remoteMedia.md5sum,
            remoteMedia.mediaType,
            remoteMedia.resX,
            remoteMedia.resY,
            remoteMedia.size,
            remoteMedia.thumbnailUrl,
            if (remoteMedia.trashed) 1 else 0,
            remoteMedia.userId,
            remoteMedia.takenAt,
            remoteMedia.guessedTakenAt,
            remoteMedia.videoId,
            remoteMedia.videoDurationSeconds,
            remoteMedia.videoPlaybackUrl,
            remoteMedia.reference,

            remoteMedia.mediaId,
        )

        // The list is empty both when a row was updated and when no row matched the id.
        return listOf()
    }
}
