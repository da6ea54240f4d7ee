/*
 * Makes a client factory from the user agent and optional engine, then builds one client with it.
 */
package com.norrorio.shared.network

import io.ktor.client.HttpClient
import io.ktor.client.engine.HttpClientEngine

class NetworkContainer(userAgent: String, engine: HttpClientEngine? = null) {

    val httpClientFactory = HttpClientFactory(userAgent, engine)
    val basicClient: HttpClient = httpClientFactory.create()
}
