/*
 * Serializable payload holding a single field, the phone number as a Long.
 */
package com.norrorio.shared.verification

import kotlinx.serialization.Serializable

@Serializable
data class VerificationJobStartRequest(val phone_number: Long)
