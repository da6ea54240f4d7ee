/*
 * Wraps a no-argument callback as a function object that forwards each call to it.
 */
package com.norrorio.android.ui.inbox.event

class ResendAllFailedMediaClick(
    private val resendAllFailedMedia: () -> Unit
) : () -> Unit {
    override fun invoke() {
        resendAllFailedMedia()
    }
}
