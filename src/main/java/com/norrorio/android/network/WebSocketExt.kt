/*
 * Exposes an OkHttp web socket's incoming text messages as a Flow, opening a new socket for each
 * collection. A socket failure ends the flow with WebSocketFailureException, carrying the HTTP
 * code and body when a response exists. If reading the body throws, that exception's message is
 * used instead. A close handshake from the peer cancels the socket and ends the flow with
 * WebSocketClosedException. Stopping collection also cancels the socket.
 */
package com.norrorio.android.network

import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.onFailure
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

fun OkHttpClient.newWebSocketFlow(request: Request) : Flow<String> {
    return callbackFlow {
        val socket = newWebSocket(request, object : WebSocketListener() {

            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                close(
                    WebSocketFailureException(
                        cause = t,
                        code = response?.code,
                        body = response?.run { runCatching { body?.string() }.fold({it}, {it.message}) },
                    )
                )
            }

            override fun onMessage(webSocket: WebSocket, text: String) {
                // This blocks the listener thread while the channel buffer is full. If the channel
                // is already closed, the flow is closed with a failure.
                trySendBlocking(text).onFailure { t ->
                    close(WebSocketFailureException(cause = t ?: Exception("Failed to emit next message"), null, null))
                }
            }

            override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                webSocket.cancel()
                close(WebSocketClosedException(code = code, reason = reason))
            }
        })

        awaitClose {
            socket.cancel()
        }
    }
}
