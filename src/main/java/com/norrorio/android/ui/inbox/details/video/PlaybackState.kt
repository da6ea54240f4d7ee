/*
 * Maps ExoPlayer's integer playback state constants to enum values.
 */
package com.norrorio.android.ui.inbox.details.video

import com.google.android.exoplayer2.Player

enum class PlaybackState(val value: Int) {
    IDLE(Player.STATE_IDLE),
    BUFFERING(Player.STATE_BUFFERING),
    READY(Player.STATE_READY),
    ENDED(Player.STATE_ENDED);

    companion object {
        /**
         * Throws if no entry matches the given value.
         */
        fun of(value: Int) = PlaybackState.values().first { it.value == value }
    }
}
