/*
 * Hosts a StyledPlayerView built in code inside Compose, with its own controller switched off, so
 * any playback controls have to come from the caller.
 */
package com.norrorio.android.ui.inbox.details.video

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import com.google.android.exoplayer2.ui.StyledPlayerView

@Composable
fun PlayerSurface(
	updatePlayer: (playerView: StyledPlayerView) -> Unit,
	isCurrent: Boolean,
	modifier: Modifier = Modifier
) {
	AndroidView(
		modifier = modifier,
		factory = { context ->
			StyledPlayerView(context).apply {
				isClickable = true
				controllerHideOnTouch = false
				useController = false
			}
		},
		update = { playerView ->
			if (isCurrent) {
				// Only the current item passes its view on, so other items never reach
				// updatePlayer.
				updatePlayer(playerView)
			}
		}
	)
}
