/*
 * Serializable user record; phone_number and name default to null when the decoded data omits
 * them.
 */
package com.norrorio.shared.verification

import kotlinx.serialization.Serializable

@Serializable
data class User(val id: String,
                val account_type: String,
                val created_at: String,
                val email: String,
                val phone_number: Long? = null,
                val name: String? = null)
