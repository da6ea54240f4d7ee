package com.norrorio.shared.network

import io.ktor.client.HttpClient
import io.ktor.client.HttpClientConfig
import io.ktor.client.engine.HttpClientEngine
import io.ktor.client.engine.HttpClientEngineFactory
import io.ktor.client.engine.okhttp.OkHttpConfig
import io.ktor.client.plugins.UserAgent
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.json.Json

/**
 * Builds clients that send the given user agent and read and write JSON bodies. Without an engine
 * the platform engine is used, with the server setting (see [ServerSetting]) applied.
 */
class HttpClientFactory(private val userAgent: String, private val engine: HttpClientEngine?) {
    fun create(block: HttpClientConfig<*>.() -> Unit = {}): HttpClient {
        val config: HttpClientConfig<*>.() -> Unit = {
            install(UserAgent) { agent = userAgent }
            install(ContentNegotiation) { json(Json { ignoreUnknownKeys = true }) }
            block()
        }
        if (engine != null) return HttpClient(engine, config)
        @Suppress("UNCHECKED_CAST")
        val platform = PlatformHttpClientEngineFactoryKt.platformHttpClientEngineFactory() as HttpClientEngineFactory<OkHttpConfig>
        return HttpClient(platform) {
            engine { addInterceptor(ServerSetting) }
            config()
        }
    }
}
