/*
 * Holds one uploaded media record as kotlinx-serializable data and converts it into a
 * CollectionMedia tied to a collection.
 */
package com.norrorio.shared.upload

import com.norrorio.shared.collection.CollectionMedia
import com.norrorio.shared.collection.CollectionMediaUploadStatus
import kotlinx.serialization.Serializable

/**
 * Only the nullable fields have defaults, so they may be missing when decoding; any other missing
 * field makes decoding fail.
 */
@Serializable
data class Media(
    val client_ctime: String,
    val content_type: String,
    val created_at: String,
    val directory_id: String,
    val download_url: String,
    val filename: String,
    val guessed_taken_at: String? = null,
    val id: String,
    val image: Image? = null,
    val md5sum: String,
    val media_type: String,
    val reference: String,
    val resx: Long,
    val resy: Long,
    val size: Long,
    val taken_at: String? = null,
    val thumbnail_url: String,
    val trashed: Boolean,
    val user_id: String,
    val video: Video? = null
)

fun Media.toCollectionMedia(collectionId: String, mediaStoreId: String): CollectionMedia {
    /**
     * Keys the entry as mediaStoreId_collectionId, so "42" and "c7" give "42_c7"; status is the
     * UPLOADED ordinal, so reordering that enum changes stored values.
     */
    return CollectionMedia(mediaStoreId + "_" + collectionId, "", "", collectionId, "", "", "", guessed_taken_at, md5sum, id, "", resx, resy, size, "", user_id, video?.duration_seconds, download_url, CollectionMediaUploadStatus.UPLOADED.ordinal.toLong(), false, false)
}
