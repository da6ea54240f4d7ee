package com.norrorio.android.network

import com.norrorio.android.Globals
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Sends the app's user agent with every request.
 */
class UserAgentInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response =
        chain.proceed(chain.request().newBuilder().header("User-Agent", Globals.userAgent).build())
}
