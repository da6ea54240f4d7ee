package com.norrorio.shared.verification

/**
 * Verification takes two calls: startVerificationJob sends the number, then completeVerification
 * takes the received code and saves the username.
 */
interface VerificationService {
    /**
     * Pass [phoneNumber] to start a verification job.
     *
     * @return [VerificationJob]
     */
    suspend fun startVerificationJob(phoneNumber: String): VerificationJob

    /**
     * Saves [username] to the user's public profile.
     */
    suspend fun updateUserPublicProfile(username: String)

    /**
     * Verifies the job with [code], then saves [username].
     *
     * @return A [VerificationResult]
     */
    suspend fun completeVerification(
        jobId: String,
        code: String,
        username: String
    ): VerificationResult
}

/**
 * Drops a leading "+" from [phoneNumber] and parses the rest as a number.
 */
fun toE164(phoneNumber: String) = phoneNumber.removePrefix("+").toLong()
