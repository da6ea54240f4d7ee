package com.norrorio.android.network

/**
 * The server closed the socket with this close code and reason.
 */
class WebSocketClosedException(
    val code: Int,
    val reason: String,
) : Exception("WebSocket closed: $code $reason")
