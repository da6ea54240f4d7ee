/*
 * Function object that forwards each event id unchanged to the wrapped callback.
 */
package com.norrorio.android.ui.profile.detail

class OthersInfoEventClick(
    private val openEvent: (String) -> Unit,
) : (String) -> Unit {
    override fun invoke(eventId: String) {
        openEvent(eventId)
    }
}
