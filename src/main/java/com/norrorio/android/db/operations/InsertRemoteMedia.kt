/*
 * Inserts a remote media record into remote_media as a single statement, outside any transaction.
 * A constraint violation, such as an existing row, is logged as a warning and swallowed, so
 * execute always returns an empty change list.
 */
package com.norrorio.android.db.operations

import android.database.sqlite.SQLiteConstraintException
import com.norrorio.android.warn
import com.norrorio.android.db.Change
import com.norrorio.android.db.DB
import com.norrorio.shared.network.model.RemoteMedia
import java.util.logging.Logger

data class InsertRemoteMedia(val remoteMedia: RemoteMedia):Operation() {
    companion object {
        private val log = Logger.getLogger("insert_remote_media")
    }
    override fun execute(db:DB):List<Change> {
        try {
            // The 19 values bind in column order, and trashed is stored as 1 or 0.
            db.insert("INSERT INTO remote_media VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                    remoteMedia.mediaId,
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
                    remoteMedia.reference)
        } catch (e:SQLiteConstraintException) {
            // Only constraint failures are caught here; any other exception reaches the caller.
            warn(log, "Failed to insert remote media.", e)
        }
        return listOf()
    }
}
