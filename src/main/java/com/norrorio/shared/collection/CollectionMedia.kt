/*
 * Holds one collection media item as an immutable value, covering its URLs, resolution, size,
 * upload state and flags, and renders it as a readable multi-line listing.
 */
package com.norrorio.shared.collection

/**
 * As a data class, equality, hashCode and copy use every constructor field; four of the fields may
 * be null.
 */
data class CollectionMedia(
    val id: String,
    val added_at: String,
    val added_by: String,
    val collection_id: String,
    val content_type: String,
    val creation_reference: String,
    val download_url: String,
    val guessed_taken_at: String?,
    val md5sum: String?,
    val media_id: String,
    val reference: String,
    val resx: Long,
    val resy: Long,
    val size: Long,
    val thumbnail_url: String,
    val user_id: String,
    val video_duration_seconds: Long?,
    val video_playback_url: String?,
    val uploadStatus: Long,
    val isNew: Boolean,
    val isPlaceHolder: Boolean
) {
    override fun toString(): String {
        // trimMargin strips each line through its bar and drops the blank first and last lines, so
        // output runs from "CollectionMedia [" to "]"; null fields print as null.
        return """
  |CollectionMedia [
  |  id: $id
  |  added_at: $added_at
  |  added_by: $added_by
  |  collection_id: $collection_id
  |  content_type: $content_type
  |  creation_reference: $creation_reference
  |  download_url: $download_url
  |  guessed_taken_at: $guessed_taken_at
  |  md5sum: $md5sum
  |  media_id: $media_id
  |  reference: $reference
  |  resx: $resx
  |  resy: $resy
  |  size: $size
  |  thumbnail_url: $thumbnail_url
  |  user_id: $user_id
  |  video_duration_seconds: $video_duration_seconds
  |  video_playback_url: $video_playback_url
  |  uploadStatus: $uploadStatus
  |  isNew: $isNew
  |  isPlaceHolder: $isPlaceHolder
  |]
  """.trimMargin()
    }
}
