package com.norrorio.shared.verification

/**
 * Outcome of completing a phone verification.
 */
enum class VerificationResult {
    OK, INVALID_CODE, EXPIRED_CODE
}
