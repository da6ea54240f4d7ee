/*
 * Adds bearer authentication to OkHttp requests and retries once after a 401. Credentials from the
 * user manager fill the ":userid" URL placeholder and the Authorization header. On a 401, that
 * access token is invalidated, credentials are fetched again and the request is resent. If no
 * credentials come back, the request is resent without authentication, and the second response is
 * returned whatever its code.
 */
package com.norrorio.android.network

import com.norrorio.android.UserManager
import com.norrorio.shared.network.model.Credentials
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class AuthenticationInterceptor(
    private val userManager: UserManager,
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response = runBlocking {
        val credentials = userManager.getCredentials() ?: return@runBlocking chain.proceed(chain.request())

        val response = chain.proceed(chain.request().addAuthentication(credentials))
        if (response.code != 401) {
            return@runBlocking response
        }
        // The 401 response is closed before retrying so its connection is released.
        response.close()

        // expire old token and try again
        userManager.invalidate(credentials.token.accessToken)
        val newToken = userManager.getCredentials()?.let { up ->
            chain.request().addAuthentication(up)
        } ?: chain.request()
        chain.proceed(newToken)
    }

    private fun Request.addAuthentication(credentials: Credentials): Request {
        // For example, ".../users/:userid/files" with user id 42 becomes ".../users/42/files".
        val userPath = url.toString().replace(":userid", credentials.user.id)
        return newBuilder()
            .url(userPath)
            .addHeader("Authorization", "Bearer ${credentials.token.accessToken}")
            .build()
    }
}
