/*
 * Kotlinx-serializable record of one user account.
 */
package com.norrorio.shared.login

import kotlinx.serialization.Serializable

/**
 * Field names serve as serialized keys; a missing phone_number decodes as null.
 */
@Serializable
data class Users(
    private val account_type: String,
    private val created_at: String,
    val email: String,
    val id: String,
    val name: String,
    val phone_number: Long? = null,
    private val quota_id: String
)
