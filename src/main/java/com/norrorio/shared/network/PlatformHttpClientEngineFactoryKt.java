/*
 * Selects OkHttp as the Ktor client engine factory and returns its singleton instance on each
 * call.
 */
package com.norrorio.shared.network;

import io.ktor.client.engine.HttpClientEngineFactory;
import io.ktor.client.engine.okhttp.OkHttp;

public abstract class PlatformHttpClientEngineFactoryKt {
    public static final HttpClientEngineFactory platformHttpClientEngineFactory() {
        return OkHttp.INSTANCE;
    }
}
