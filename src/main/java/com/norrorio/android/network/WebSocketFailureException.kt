/*
 * Exception wrapping a web socket failure cause with an optional HTTP code and body.
 */
package com.norrorio.android.network

class WebSocketFailureException(
    cause: Throwable,
    val code: Int?,
    val body: String?,
) : Exception(cause)
