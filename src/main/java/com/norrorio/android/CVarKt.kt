/*
 * Passes each value from observe to observer except the first one delivered.
 */
package com.norrorio.android

suspend fun <T> CVar<T>.observeWithoutCurrent(observer: suspend (T) -> Unit) {
    var skippedCurrent = false
    observe {
        if (skippedCurrent) {
            observer(it)
        } else {
            skippedCurrent = true
        }
    }
}
