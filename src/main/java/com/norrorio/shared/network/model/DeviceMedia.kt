/*
 * Describes one device media entry keyed by mediaStoreId, with an optional uploadedMediaId.
 */
package com.norrorio.shared.network.model

data class DeviceMedia(
    val mediaStoreId: Long,
    val mediaType: Int,
    val data: String,
    val guessedDateTaken: Long,
    val uploadedMediaId: String?
)
