/*
 * Reports whether a throwable is a Ktor socket timeout; null gives false.
 */
package com.norrorio.shared.collection

import io.ktor.client.network.sockets.SocketTimeoutException

internal fun isSocketTimeout(e: Throwable?): Boolean {
    return e is SocketTimeoutException
}
