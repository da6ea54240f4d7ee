/*
 * Serializable id, reference and md5sum triple, nested as the optional duplicate_of field of
 * ErrorResponse.
 */
package com.norrorio.shared.upload

@kotlinx.serialization.Serializable
data class DuplicateOf(
    val id: String,
    val reference: String,
    val md5sum: String
)
