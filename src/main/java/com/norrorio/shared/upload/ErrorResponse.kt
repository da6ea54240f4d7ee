/*
 * Serializable error payload; duplicate_of defaults to null, so decoding accepts input that omits
 * it.
 */
package com.norrorio.shared.upload

@kotlinx.serialization.Serializable
data class ErrorResponse(
    private val error: String,
    val error_code: String,
    val duplicate_of: DuplicateOf? = null,
    private val http_code: Int
)
