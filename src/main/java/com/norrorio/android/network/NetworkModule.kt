/*
 * Supplies the dependency graph with the HTTP logging interceptor and one shared authenticating
 * OkHttpClient.
 */
package com.norrorio.android.network

import com.norrorio.android.logging.logger
import com.norrorio.shared.network.ServerSetting
import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

@Module
object NetworkModule {

    /**
     * Request and response lines go to the app's logger, where tokens are masked.
     */
    @Provides
    fun provideHttpLoggingInterceptor(): HttpLoggingInterceptor =
        HttpLoggingInterceptor { logger("OkHttp").info(it) }.apply { level = HttpLoggingInterceptor.Level.BASIC }

    /**
     * Application interceptors run in the order they are added: ServerSetting first, then the user
     * agent and authentication, with logging last so it sees the request as the others left it.
     * Progress is added as a network interceptor, so its counting body wraps the raw network
     * response.
     */
    @Provides
    @Singleton
    @AuthenticatingOkHttpClient
    fun provideAuthenticatingOkHttpClient(
        httpLoggingInterceptor: HttpLoggingInterceptor,
        userAgentInterceptor: UserAgentInterceptor,
        authenticationInterceptor: AuthenticationInterceptor,
    ): OkHttpClient = OkHttpClient.Builder()
        .addInterceptor(ServerSetting)
        .addInterceptor(userAgentInterceptor)
        .addInterceptor(authenticationInterceptor)
        .addInterceptor(httpLoggingInterceptor)
        .addNetworkInterceptor(Progress.interceptor)
        .build()
}
