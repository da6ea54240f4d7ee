/*
 * Turns an index into the newest-first device timeline into a MediaPosition. The first query reads
 * the id pair at that offset. A media store id leads to a device media lookup left-joined to its
 * uploaded copy; otherwise a remote media id leads to a remote_media lookup. Both reads sit
 * between begin() and end(), and end() runs even when a query throws.
 */
package com.norrorio.android.db.queries

import com.norrorio.android.db.Manager
import com.norrorio.shared.network.model.MediaType

fun Manager.queryDeviceTimelinePosition(position: Int): MediaPosition {
  begin()
  try {
    // LIMIT ?,1 skips position rows, so 0 is the newest. date_taken_rand orders rows that share a
    // date_taken.
    val (mediaStoreId, mediaId) = query(
      "SELECT media_store_id, remote_media_id FROM device_timeline " +
              "ORDER BY date_taken DESC, date_taken_rand DESC LIMIT ?,1",
      position
    ).use { cursor ->
      if (cursor.moveToNext()) {
        Pair(cursor.getLongOrNull(0), cursor.getStringOrNull(1))
      } else {
        // Past the end of the timeline, both ids are null and the when below yields None.
        Pair(null, null)
      }
    }

    return when {
      // A media store id takes priority even when the row also holds a remote id.
      mediaStoreId != null -> query(
        "SELECT " +
          "dm.data," +
          "dm.uploaded_media_id," +
          "dm.media_type," +
          // Data for uploaded media:
          "rm.reference," +
          "rm.guessed_taken_at," +
          "rm.resx," +
          "rm.resy," +
          // Data for not uploaded media:
          "dm.guessed_date_taken " +
          "FROM device_media dm " +
          "LEFT JOIN remote_media rm ON dm.uploaded_media_id = rm.media_id " +
          "WHERE dm.media_store_id = ?", mediaStoreId
      ).use { cursor ->
        if (cursor.moveToNext()) {
          MediaPosition.Local(
            mediaStoreId,
            cursor.getString(0),
            cursor.getStringOrNull(1),
            cursor.getInt(2) == MediaType.VIDEO.raw,
            cursor.getStringOrNull(3),
            cursor.getStringOrNull(4),
            cursor.getStringOrNull(5),
            cursor.getStringOrNull(6),
            cursor.getStringOrNull(7),

          )
        } else {
          MediaPosition.None
        }
      }
      mediaId != null -> query(
        "SELECT " +
                "thumbnail_url," +
                "video_playback_url," +
                "media_type," +
                "reference," +
                "guessed_taken_at," +
                "resx," +
                "resy " +
                "FROM remote_media WHERE media_id = ?",
        mediaId
      ).use { cursor ->
        if (cursor.moveToNext()) {
          MediaPosition.Remote(
            mediaId,
            cursor.getString(0),
            cursor.getStringOrNull(1),
            cursor.getString(2) == "video",
            cursor.getString(3),
            cursor.getStringOrNull(4),
            cursor.getString(5),
            cursor.getString(6),
          )
        } else {
          MediaPosition.None
        }
      }
      else -> MediaPosition.None
    }
  } finally {
    end()
  }
}
