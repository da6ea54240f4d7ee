/*
 * Reads a remote timeline entry together with the ids of media recorded as its duplicates, and
 * counts timeline rows.
 */
package com.norrorio.android.db.queries

import com.norrorio.android.db.Manager
import com.norrorio.shared.network.model.RemoteTimelineEntry

fun Manager.queryRemoteTimelineEntry(mediaId: String) : RemoteTimelineEntry? {
  begin()
  try {
    // These ids are collected first, inside the same begin/end span. The list is empty if none
    // exist, and it is dropped when the entry itself is missing.
    val duplicatesOf = query("SELECT media_id FROM remote_timeline_duplicates WHERE duplicate_of_media_id = ?", mediaId).use { cursor ->
      val list = mutableListOf<String>()
      while (cursor.moveToNext()) {
        list.add(cursor.getString(0))
      }
      list
    }
    return query("SELECT * FROM remote_timeline WHERE media_id = ?", mediaId).use { cursor ->
      if (cursor.moveToNext()) {
        RemoteTimelineEntry(
          cursor.getString(0),
          cursor.getString(1),
          duplicatesOf,
        )
      } else {
        null
      }
    }
  } finally {
    this.end()
  }
}

/**
 * count(*) arrives as a Long and is narrowed to Int.
 */
fun Manager.queryRemoteTimelineMediaCount(): Int =
    queryLong("SELECT count(*) FROM remote_timeline").toInt()
