/*
 * Holds one media item's metadata as a serializable data class whose property names, snake_case
 * ones included, double as the serialized field names.
 */
package com.norrorio.shared.network.model

import kotlinx.serialization.Serializable

/**
 * Fields with default values may be missing from the input, and private properties are still
 * encoded and decoded.
 */
@Serializable
data class Media(
    val id: String,
    private var reference: String? = null,
    val media_type: MediaType,
    val thumbnail_url: String,
    private val weight: Int = 0,
    val resx: Long,
    val resy: Long,
    private val taken_at: String?,
    val filename: String,
    private val download_url: String,
    val video: MediaVideo? = null,
    private var commentsCount: Int = 0,
    private var guessed_taken_at: String? = null,
    private val user_id: String
)
