/*
 * Turns a Media item into an ExoPlayer MediaSource through the injected factory.
 */
package com.norrorio.android.ui.inbox.details.video

import androidx.lifecycle.ViewModel
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.source.MediaSource
import com.norrorio.android.ui.inbox.details.Media

class VideoMediaViewModel(
	private val mediaSourceFactory: MediaSource.Factory
) : ViewModel() {
	fun getMediaSource(media: Media): MediaSource? {
		// Remote media plays from video_playback_url and local media from localPath. If the chosen
		// value is null, the function returns null before the factory is called.
		val mediaUri =
			(if (media.isRemote) media.video_playback_url else media.localPath)
				?: return null

		return mediaSourceFactory.createMediaSource(MediaItem.fromUri(mediaUri))
	}
}
