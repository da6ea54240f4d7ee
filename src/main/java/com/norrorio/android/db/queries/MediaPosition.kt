/*
 * Result of resolving one device timeline position. It is None when nothing matched, Local for
 * on-device media, and Remote for media found only in remote_media.
 */
package com.norrorio.android.db.queries

sealed class MediaPosition {
  object None : MediaPosition()

  /**
   * The upload fields come from a left join, so they are null when no matching remote row exists.
   */
  data class Local(
    val mediaStoreId: Long,
    val path: String,
    val uploadedMediaId: String?,
    val video: Boolean,
    val uploadedMediaReference: String?,
    val guessedTakenAt: String?,
    val resx: String?,
    val resy: String?,
    val takenAt: String?
  ) : MediaPosition()

  data class Remote(
    val mediaId: String,
    val thumbnailUrl: String,
    val playbackUrl: String?,
    val video: Boolean,
    val reference: String,
    val guessedTakenAt: String?,
    val resx: String,
    val resy: String,
  ) : MediaPosition()
}
