package com.norrorio.shared.verification

import kotlinx.serialization.Serializable

/**
 * A request to /users/verificationjobs/:userid/:jobid
 *
 * @see VerificationJob
 */
@Serializable
data class VerificationJobVerifyRequest(
    val code: String
)
