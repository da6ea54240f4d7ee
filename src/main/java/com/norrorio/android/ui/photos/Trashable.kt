/*
 * Describes one media item to move to trash, by optional MediaStore id or media id, plus a video
 * flag.
 */
package com.norrorio.android.ui.photos

data class Trashable(
    val mediaStoreId: Long?,
    val mediaId: String?,
    val isVideo: Boolean,
)
