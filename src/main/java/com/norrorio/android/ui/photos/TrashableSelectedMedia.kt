/*
 * Pairs a Trashable item with an optional reference string for the selection.
 */
package com.norrorio.android.ui.photos

data class TrashableSelectedMedia(
    val trashable: Trashable,
    val reference: String?,
)
