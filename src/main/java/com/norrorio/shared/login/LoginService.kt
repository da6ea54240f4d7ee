/*
 * Talks to the login server. Both token methods post OAuth forms through one private helper that
 * turns any failure into null, while getUser fetches the account with a bearer token and throws on
 * failure.
 */
package com.norrorio.shared.login

import com.norrorio.shared.network.model.Token
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.expectSuccess
import io.ktor.client.request.bearerAuth
import io.ktor.client.request.forms.submitForm
import io.ktor.client.request.get
import io.ktor.http.Parameters
import io.ktor.http.isSuccess

/**
 * OAuth token endpoint and the logged-in user, on the plain (unauthenticated) client.
 * A failed token request gives null.
 */
class LoginService(private val client: HttpClient) {
    /**
     * Exchanges an authorization code; state is sent back in the form unchanged.
     */
    suspend fun createToken(clientId: String, clientSecret: String, code: String, state: String): Token? =
        token(
            "grant_type" to "authorization_code", "code" to code, "state" to state,
            "client_id" to clientId, "client_secret" to clientSecret,
        )

    /**
     * Same helper, with the refresh_token grant.
     */
    suspend fun refreshToken(clientId: String, clientSecret: String, refreshToken: String): Token? =
        token(
            "grant_type" to "refresh_token", "refresh_token" to refreshToken,
            "client_id" to clientId, "client_secret" to clientSecret,
        )

    /**
     * expectSuccess makes a non-2xx status throw, so every failure, whether network, status or
     * decoding, surfaces as LoginNetworkException.
     */
    suspend fun getUser(accessToken: String): Users = try {
        client.get("https://api1.photos.example/my/user") {
            bearerAuth(accessToken)
            expectSuccess = true
        }.body()
    } catch (e: Exception) {
        throw LoginNetworkException(e)
    }

    /**
     * Posts the pairs form-encoded. A non-success status and any thrown exception, decoding
     * included, both give null, so callers cannot tell them apart.
     */
    private suspend fun token(vararg params: Pair<String, String>): Token? = try {
        val response = client.submitForm(
            "https://auth.photos.example/token",
            Parameters.build { params.forEach { (k, v) -> append(k, v) } }
        )
        if (response.status.isSuccess()) response.body<Token>() else null
    } catch (e: Exception) {
        null
    }
}
