package com.norrorio.shared.network.model

/**
 * phoneNumber has no default, so callers must pass it, even as null.
 */
data class User(
    val id: String,
    val name: String,
    val email: String,
    val phoneNumber: String?,
    // Optional; null when not provided.
    val quota: Quota? = null,
)
