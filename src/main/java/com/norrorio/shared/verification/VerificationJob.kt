/*
 * Serializable verification job record, linked to a user through user_id and carrying the phone
 * number it concerns.
 */
package com.norrorio.shared.verification

import kotlinx.serialization.Serializable

/**
 * code defaults to null, so data without a code still decodes.
 */
@Serializable
data class VerificationJob(val id: String,
                           val user_id: String,
                           val created_at: String,
                           val status: VerificationJobStatus,
                           val phone_number: Long,
                           val code: String? = null)
