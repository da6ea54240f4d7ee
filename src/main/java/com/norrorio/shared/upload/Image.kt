/*
 * Serializable id and user_id pair, both private, so other Kotlin code cannot read them directly.
 */
package com.norrorio.shared.upload

@kotlinx.serialization.Serializable
data class Image(
    private val id: String,
    private val user_id: String
)
