package com.norrorio.shared.network

import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Interceptor
import okhttp3.Response

/**
 * The setting that points the app at another server: when the system property "norrorio.server" holds a URL
 * (e.g. http://127.0.0.1:8080, the backend stand-in), every request keeps its path and query but goes to that
 * server. Unset, requests go to the hosts the code names.
 */
object ServerSetting : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val server = System.getProperty("norrorio.server") ?: return chain.proceed(chain.request())
        val base = server.toHttpUrl()
        val url = chain.request().url.newBuilder().scheme(base.scheme).host(base.host).port(base.port).build()
        return chain.proceed(chain.request().newBuilder().url(url).build())
    }
}
