/*
 * Builds the app's authenticating OkHttp client from NetworkModule and adds one final interceptor
 * that records each request and answers it itself: 401 the first time, 200 after that.
 * RefreshingUser supplies credentials; its invalidate records the rejected token and switches to a
 * new one. The test then checks that a single 401 causes exactly one refresh and one retry. The
 * retry must carry the new bearer token, the user id substituted into the path, and the app's user
 * agent.
 */
package com.norrorio.android.network

import com.norrorio.android.Globals
import com.norrorio.android.UserManager
import com.norrorio.shared.network.model.Credentials
import com.norrorio.shared.network.model.Token
import com.norrorio.shared.network.model.User
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Test

class AuthenticatingClientTest {
    /**
     * A UserManager whose credentials always carry the current accessToken; invalidate is the only
     * place that changes it.
     */
    private class RefreshingUser : UserManager {
        var accessToken = "old"
        val invalidated = mutableListOf<String>()

        override suspend fun getCredentials() =
            Credentials(Token(accessToken, "refresh", 3600), User("u1", "Ann", "ann@x.example", null), 0)

        override suspend fun invalidate(accessToken: String): Boolean {
            invalidated += accessToken
            this.accessToken = "new"
            return true
        }
    }

    @Test
    fun requestsCarryUserAgentBearerAndUserIdAndARejectedTokenIsRefreshedOnce() {
        val user = RefreshingUser()
        val sent = mutableListOf<Request>()
        // Answers in place of the server: the first request is refused with 401.
        val client = NetworkModule.provideAuthenticatingOkHttpClient(
            NetworkModule.provideHttpLoggingInterceptor(), UserAgentInterceptor(), AuthenticationInterceptor(user),
        ).newBuilder().addInterceptor { chain ->
            sent += chain.request()
            // Added through newBuilder after the provided interceptors, this one runs last and
            // sees each request as they rewrote it. sent.size == 1 marks the first call, which is
            // the one refused.
            Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                .code(if (sent.size == 1) 401 else 200).message("").body("ok".toResponseBody()).build()
        }.build()

        // The :userid placeholder is expected to be replaced with the id from the credentials, u1.
        val response = client.newCall(Request.Builder().url("https://api1.photos.example/users/:userid/media").build()).execute()

        assertEquals(200, response.code)
        assertEquals(listOf("old"), user.invalidated)
        assertEquals(listOf("Bearer old", "Bearer new"), sent.map { it.header("Authorization") })
        assertEquals("https://api1.photos.example/users/u1/media", sent[1].url.toString())
        assertEquals(Globals.userAgent, sent[1].header("User-Agent"))
    }
}
