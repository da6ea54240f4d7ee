/*
 * Starts a local backend through BackendStandIn, adds one account, points the server system
 * property at that backend and builds AndroidShared. login() walks the authorize step by hand. It
 * requests the login URL without following redirects, reads code and state from the query of the
 * redirect target and passes them to completeLogin. stop() must be called afterwards to clear the
 * property and shut the backend down.
 */
package com.norrorio.shared

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.norrorio.shared.login.LoginConfiguration
import com.norrorio.shared.network.ServerSetting
import com.norrorio.stubs.BackendStandIn
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * The shared module as AndroidShared builds it, pointed at a fresh backend stand-in, with the
 * newest account logged in through the authorize page, as the app does it.
 */
class SharedStandIn(phone: Long? = null) {
    val server = BackendStandIn().start()
    val account = server.addAccount("anna@mail.example", "Anna Berg", phone)
    val shared: AndroidSharedContainer

    init {
        System.setProperty("norrorio.server", server.url)
        val context = ApplicationProvider.getApplicationContext<Context>()
        shared = AndroidShared(
            context,
            SharedConfiguration("test", LoginConfiguration("client", "secret", "norrorio://login", "https://auth.photos.example/authorize"))
        )
    }

    fun login(): LoginManagerResult = runBlocking {
        // Redirects are not followed, so the response keeps the Location header that holds the
        // authorization result.
        val client = OkHttpClient.Builder().followRedirects(false).addInterceptor(ServerSetting).build()
        val location = client.newCall(Request.Builder().url(shared.loginManager.createLoginUrl(false)).build())
            .execute().use { it.header("Location")!! }
        // Splits the redirect query into a name-to-value map. Values are not URL-decoded, so code
        // and state are passed on exactly as they appear.
        val query = location.substringAfter('?').split('&').associate { it.substringBefore('=') to it.substringAfter('=') }
        shared.loginManager.completeLogin(query.getValue("code"), query.getValue("state"))
    }

    fun stop() {
        // The property is cleared before the server stops, so a later test does not pick up this
        // backend's address.
        System.clearProperty("norrorio.server")
        server.stop()
    }
}

typealias LoginManagerResult = com.norrorio.shared.login.LoginManager.CompleteLoginResult
