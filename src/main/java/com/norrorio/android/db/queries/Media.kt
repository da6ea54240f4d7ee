/*
 * Each function reads one timestamp column of the remote_media row with the given media_id and
 * returns null when no row matches.
 */
package com.norrorio.android.db.queries

import com.norrorio.android.db.Manager

fun Manager.queryRemoteMediaGuessedTakenAt(mediaId: String): String? =
  query("SELECT guessed_taken_at FROM remote_media WHERE media_id = ?", mediaId).use {
    if (it.moveToNext()) it.getStringOrNull(0) else null
  }

fun Manager.queryRemoteMediaCreatedAt(mediaId: String): String? =
  query("SELECT created_at FROM remote_media WHERE media_id = ?", mediaId).use {
    if (it.moveToNext()) it.getString(0) else null
  }
