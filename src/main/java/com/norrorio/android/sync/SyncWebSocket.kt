/*
 * Exposes the authenticated sync WebSocket as a cold Flow of text messages. Each collection builds
 * the URL, with an offset if one is given, records the current access token and then emits the
 * socket's messages. Close code 4001 refreshes the token and retries, and 4000 resets the offset
 * and retries. Any other failure is rethrown.
 */
package com.norrorio.android.sync

import android.util.JsonReader
import com.norrorio.android.Json
import com.norrorio.android.NotLoggedInException
import com.norrorio.android.api.UrlCreator
import com.norrorio.android.network.WebSocketClosedException
import com.norrorio.android.network.AuthenticatingOkHttpClient
import com.norrorio.android.network.newWebSocketFlow
import com.norrorio.shared.SharedContainer
import java.io.StringReader
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.retryWhen
import okhttp3.OkHttpClient
import okhttp3.Request

class SyncWebSocket(
    @AuthenticatingOkHttpClient private val client: OkHttpClient,
    private val urlCreator: UrlCreator,
    private val shared: SharedContainer
) {
    /**
     * Connect to the WebSocket without an offset and read the last offset
     * from the first incoming message.
     */
    suspend fun getLastOffset(resetOffset : suspend () -> Unit): Long {
        // first() cancels the socket after one message, so the connection stays open only long
        // enough to read it.
        val item = connectWebSocket(null, resetOffset).first()
        val result = Json.readBufferedItems(JsonReader(StringReader(item)))
        // Only the second element of the parsed pair is returned as the offset.
        return result.second
    }

    fun connect(offset: suspend () -> Long?, resetOffset : suspend () -> Unit): Flow<String> {
        return connectWebSocket(offset, resetOffset)
    }

    private fun connectWebSocket(offset: (suspend () -> Long?)? = null, resetOffset : suspend () -> Unit): Flow<String> {
        // Shared across retries so that the refresh branch can pass in the token that was last
        // used.
        val jwt = AtomicReference<String>()

        return flow {
            val path = buildString {
                append("/my/websocket")
                // The supplier runs inside the flow, so every retry fetches a fresh value; null, 0
                // or a negative number omits the query, while 42 gives "?offset=42".
                val offsetValue = offset?.invoke()
                if (offsetValue != null && offsetValue > 0) {
                    append("?offset=${offsetValue}")
                }
            }

            val url = urlCreator.websocket(path)
            val request = Request.Builder()
                .url(url)
                .build()

            val loginInfo = shared.loginManager.requireLoginInfo()
            // A missing token ends the flow before any socket is opened.
            val newJwt = loginInfo.accessToken ?: throw NotLoggedInException()
            jwt.set(newJwt)

            emitAll(client.newWebSocketFlow(request))
        }
            .retryWhen { cause, _ ->
                when {
                    cause is WebSocketClosedException && cause.code == 4001 -> {
                        // Have the login manager try to refresh the access token
                        val refreshedLoginInfo = shared.loginManager.refreshToken(jwt.get())
                        val refreshedJwt = refreshedLoginInfo?.accessToken ?: throw NotLoggedInException()

                        // If we are able to refresh the token then set the JWT and retry the flow
                        jwt.set(refreshedJwt)
                        true
                    }
                    cause is WebSocketClosedException && cause.code == 4000 -> {
                        // Runs before the retried block calls the offset supplier again.
                        resetOffset()
                        // Just retry connection
                        true
                    }
                    else -> {
                        throw cause
                    }
                }
            }
    }
}
