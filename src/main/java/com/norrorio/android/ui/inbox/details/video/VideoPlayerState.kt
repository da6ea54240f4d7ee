/*
 * Holds the video player's UI state as an immutable Parcelable value, so a whole snapshot can be
 * written to a Bundle and read back.
 */
package com.norrorio.android.ui.inbox.details.video

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class VideoPlayerState(
	val currentMediaId: String? = null,
	val isPlaying: Boolean = false,
	val controlsVisible: Boolean = true,
	val controlsEnabled: Boolean = true,
	val gesturesEnabled: Boolean = true,
	val duration: Long = 1L,
	val currentPosition: Long = 1L,
	val secondaryProgress: Long = 0L,
	val isMute: Boolean = false,
	val playbackState: PlaybackState = PlaybackState.IDLE,
) : Parcelable
