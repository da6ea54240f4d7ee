/*
 * Suspends for 200 milliseconds, then runs the stored back-click callback.
 */
package com.norrorio.android.ui.fullscreen

import kotlinx.coroutines.delay

class DelayedBackClick(private val onBackClick: () -> Unit) {
    suspend operator fun invoke() {
        delay(200)
        onBackClick()
    }
}
