/*
 * Wraps the mute callback as a function object that forwards each invoke.
 */
package com.norrorio.android.ui.inbox.event

internal class MuteClickAction(
        private val onMuteClick: () -> Unit
) : Function0<Unit> {
    override fun invoke() {
        onMuteClick()
    }
}
