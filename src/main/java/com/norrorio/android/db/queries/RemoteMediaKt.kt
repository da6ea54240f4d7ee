/*
 * Looks up a single remote_media row and maps it to RemoteMedia. The lookup is either by directory
 * and filename among non-trashed rows, or by media id whatever its trashed flag.
 */
package com.norrorio.android.db.queries

import com.norrorio.android.db.Cursor
import com.norrorio.android.db.Manager
import com.norrorio.shared.network.model.RemoteMedia

fun Manager.queryRemoteMedia(directoryId: String, filename: String): RemoteMedia? =
    query("SELECT * FROM remote_media WHERE directory_id = ? AND filename = ? AND trashed = 0",
      directoryId, filename).use(::createRemoteMediaFromCursor)

fun Manager.queryRemoteMedia(mediaId: String): RemoteMedia? =
    query("SELECT * FROM remote_media WHERE media_id = ?", mediaId)
      .use(::createRemoteMediaFromCursor)

/**
 * Reads only the first row, by column position, so the constructor argument order must match the
 * column order that SELECT * returns from remote_media. Returns null when no row matched, and a
 * non-null column read as null would fail.
 */
private fun createRemoteMediaFromCursor(cursor: Cursor): RemoteMedia? {
  return if (cursor.moveToNext()) {
    RemoteMedia(
      cursor.getString(0),
      cursor.getString(1),
      cursor.getString(2),
      cursor.getString(3),
      cursor.getString(4),
      cursor.getString(5),
      cursor.getString(6),
      cursor.getLong(7),
      cursor.getLong(8),
      cursor.getLong(9),
      cursor.getString(10),
      cursor.getInt(11) == 1,
      cursor.getString(12),
      cursor.getStringOrNull(13),
      cursor.getStringOrNull(14),
      cursor.getStringOrNull(15),
      cursor.getLongOrNull(16),
      cursor.getStringOrNull(17),
      cursor.getString(18)
    )
  } else null
}
