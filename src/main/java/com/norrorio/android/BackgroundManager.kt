/*
 * Starts a background job and returns a Closeable handle to it.
 */
package com.norrorio.android

import java.io.Closeable

interface BackgroundManager {
    fun startBackgroundJob(): Closeable
}
