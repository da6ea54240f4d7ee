/*
 * Hosts a StyledPlayerView inflated from the video_exo_player layout inside Compose. On each
 * update pass it hands that view to updatePlayer, but only while isCurrent is true.
 */
package com.norrorio.android.ui.inbox.details.video

import android.annotation.SuppressLint
import android.view.LayoutInflater
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.norrorio.android.R

@SuppressLint("InflateParams")
@Composable
fun PlayerTexture(
	updatePlayer: (playerView: StyledPlayerView) -> Unit,
	isCurrent: Boolean,
	modifier: Modifier = Modifier
) {
	AndroidView(
		modifier = modifier,
		factory = { context -> LayoutInflater.from(context).inflate(R.layout.video_exo_player, null, false) as StyledPlayerView },
		update = { view ->
			// set the current view player
			if (isCurrent) {
				updatePlayer(view)
			}
		}
	)
}
