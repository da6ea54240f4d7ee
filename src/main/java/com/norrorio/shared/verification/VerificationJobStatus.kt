package com.norrorio.shared.verification

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * State of a verification job as the server reports it.
 */
@Serializable
enum class VerificationJobStatus {
    @SerialName("pending") PENDING,
    @SerialName("verified") VERIFIED,
    @SerialName("expired") EXPIRED,
}
