/*
 * Talks to a remote HTTP API through the injected Ktor client, sending JSON request bodies. A
 * caller starts a job with a phone number, then completes it with the code and a username;
 * completion posts the code first and saves the username only after that call returns.
 */
package com.norrorio.shared.verification

import com.norrorio.shared.logger.Logger
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.post
import io.ktor.client.request.put
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType

class VerificationServiceReal(private val client: HttpClient) : VerificationService {
    private val logger = Logger("VerificationServiceReal")

    /**
     * The number is converted by toE164, so "+15551234567" is sent as 15551234567; text with
     * non-digit characters makes toLong throw before any request is sent.
     */
    override suspend fun startVerificationJob(phoneNumber: String): VerificationJob =
        client
            .put("https://api1.sharing-service.example/users/verificationjobs/:userid") {
                contentType(ContentType.Application.Json)
                setBody(
                    VerificationJobStartRequest(
                        phone_number = toE164(phoneNumber),
                    )
                )
            }
            .body()

    override suspend fun updateUserPublicProfile(username: String) {
        client.put(
            "https://api1.sharing-service.example/my/publicprofile"
        ) {
            contentType(ContentType.Application.Json)
            setBody(SaveUserPublicProfileRequest(name = username))
        }
    }

    suspend fun verifyVerificationJob(
        userId: String,
        code: String,
    ): VerificationJob =
        client
            .post("https://api1.sharing-service.example/users/verificationjobs/:userid/${userId}") {
                contentType(ContentType.Application.Json)
                setBody(VerificationJobVerifyRequest(code = code))
            }
            .body()

    override suspend fun completeVerification(
        userId: String,
        code: String,
        username: String
    ): VerificationResult {
        // The returned job is not inspected; if this call throws, the exception propagates and the
        // profile update below never runs.
        verifyVerificationJob(userId = userId, code = code)
        logger.info { "Phone number verification succeeded. Update public profile" }
        updateUserPublicProfile(username)
        logger.info { "Phone number and username saved" }
        return VerificationResult.OK
    }
}
