/*
 * Draws a horizontal seek bar for a progress value out of max, with an optional secondary track
 * and a draggable circular thumb. Progress becomes a fraction that fills the primary
 * LinearProgressIndicator and places the thumb at that fraction of the measured width. While a
 * drag runs, the thumb follows an accumulated drag offset instead, and the drag callbacks map its
 * x back to the progress scale, calling onSeekStarted, then onSeek for each move, then
 * onSeekStopped. The onGoingDrag flag and the drag offset are shared by drawing and gesture code,
 * and ending a drag clears both so the thumb returns to the progress position.
 */
package com.norrorio.android.ui.inbox.details.video

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.gestures.rememberDraggableState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp

@Composable
fun SeekBar(
    progress: Long,
    max: Long,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    secondaryProgress: Long? = null,
    onSeek: (Long) -> Unit = {},
    onSeekStarted: (Long) -> Unit = {},
    onSeekStopped: (Long) -> Unit = {},
    showSeekerDuration: Boolean = true,
    color: Color = MaterialTheme.colors.primary,
    backgroundColor: Color = MaterialTheme.colors.surface,
    secondaryColor: Color = MaterialTheme.colors.primary.copy(alpha = 0.5f),
) {
    // True only between onDragStarted and onDragStopped; it enlarges the thumb and makes
    // indicatorPosition follow the drag offset instead of the progress.
    var onGoingDrag by remember {
        mutableStateOf(false)
    }

    // The thumb grows from 16dp to 24dp while dragging, and the enclosing Box takes the same
    // height, so the touch area grows with it.
    val indicatorSize = if (onGoingDrag) 24.dp else 16.dp

    BoxWithConstraints(
        modifier = modifier,
        propagateMinConstraints = true

    ) {

        // Width in pixels, used both to place the thumb and to turn a dragged x back into a
        // progress value.
        val boxWidth = constraints.maxWidth.toFloat()
        //calculate proportionate progress value
        val progressFraction = remember(progress, max) {
            // Progress at or past max gives 0f, so a finished item shows an empty bar; with max of
            // 0 a non-negative progress lands here too and the division below is never reached.
            val v = if (progress >= max) {
                0f
            } else {
                // Example: progress 30 with max 120 gives 0.25.
                progress.coerceAtMost(max).toFloat() / max
            }
            v
        }

        // With a fraction of 0.25 and a 400px box the thumb sits at x = 100px.
        val indicatorOffset = remember(progressFraction) {
            //calculate position for indicator using 0f,0f as the left top offset for original progress
            val offset = Offset(x = progressFraction * boxWidth, y = 0f)
            offset
        }


        //get the offset change from draggable state
        var indicatorOffsetByDragState by remember { mutableStateOf(Offset.Zero) }

        //pick the drag offset or the progress offset and keep x inside the box
        val indicatorPosition = remember(indicatorOffsetByDragState, indicatorOffset, onGoingDrag) {

            // While dragging, the progress-based offset is ignored, so progress updates made by
            // onSeek do not move the thumb until the drag ends.
            val initialOffset = if (onGoingDrag) {
                indicatorOffsetByDragState
            } else {
                //initial offset by it's progress
                //will not get updated unless onGoingDrag is not true
                indicatorOffset
            }
            // Only x is clamped to the track, so a drag past either end keeps the thumb drawn at
            // the edge.
            val newOffset = initialOffset.copy(
                x = initialOffset.x.coerceIn(0f, boxWidth)
            )
            newOffset
        }
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Box(modifier = Modifier.height(indicatorSize)) {
                // The primary track is 6dp tall and centered in the Box, whose height follows
                // indicatorSize.
                LinearProgressIndicator(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(6.dp)
                        .clip(shape = MaterialTheme.shapes.small)
                        .align(Alignment.Center),
                    progress = progressFraction,
                    color = color,
                    backgroundColor = backgroundColor
                )
                // Drawn after the primary track so it sits on top; its transparent background
                // leaves the primary track visible below.
                secondaryProgress?.let {progress ->
                    val secondaryProgressFraction = remember(progress, max) {
                        // Uses the same rule as progressFraction, so a secondary value at or past
                        // max shows as empty.
                        if (progress >= max) {
                            0f
                        } else {
                            progress.coerceAtMost(max).toFloat() / max
                        }
                    }
                    LinearProgressIndicator(
                        modifier = Modifier
                            .fillMaxWidth()
                            .align(Alignment.Center),
                        progress = secondaryProgressFraction,
                        color = secondaryColor,
                        backgroundColor = Color.Transparent
                    )
                }

                // When disabled, no thumb is drawn and no drag gestures are handled; only the
                // tracks remain.
                if (enabled) {
                    // Density converts between the pixel offsets from constraints and gestures and
                    // the dp units used by offset.
                    val density = LocalDensity.current
                    //convert indicator pixel position to Dp
                    val indicatorDpX =
                        with(density) { indicatorPosition.x.toDp() - (indicatorSize / 2f) }
                    val indicatorDpY = with(density) { indicatorPosition.y.toDp() }
                    // Each delta is added to the x set in onDragStarted; onSeek gets x / boxWidth
                    // * max from that raw x, so only the drawn thumb is clamped, not this value.
                    val state =
                        rememberDraggableState(onDelta = {
                            indicatorOffsetByDragState = Offset(
                                x = indicatorOffsetByDragState.x + it,
                                y = indicatorOffsetByDragState.y
                            )

                            //calculate proportional value of progress for x
                            val onSeekInScaleOfProgress =
                                (indicatorOffsetByDragState.x / boxWidth) * max

                            onSeek(onSeekInScaleOfProgress.toLong())
                        })
                    // The Row fills the Box, so a press anywhere on the bar starts a drag, and
                    // startDragImmediately makes the press itself report onSeekStarted at the
                    // touched x.
                    Row(
                        modifier = Modifier
                            .matchParentSize()
                            .draggable(state = state,
                                orientation = Orientation.Horizontal,
                                startDragImmediately = true,
                                onDragStarted = {
                                    onGoingDrag = true
                                    indicatorOffsetByDragState = Offset(
                                        x = it.x,
                                        y = indicatorOffsetByDragState.y
                                    )
                                    val onSeekStartedInScaleOfProgress =
                                        (indicatorOffsetByDragState.x / boxWidth) * max

                                    onSeekStarted(
                                        onSeekStartedInScaleOfProgress.toLong()
                                    )

                                }, onDragStopped = {
                                    val onSeekStopInScaleOfProgress =
                                        (indicatorOffsetByDragState.x / boxWidth) * max

                                    onSeekStopped(onSeekStopInScaleOfProgress.toLong())

                                    indicatorOffsetByDragState = Offset.Zero

                                    onGoingDrag = false
                                }), horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        // The offset is relative to the Row's top-left, with y staying 0 because
                        // vertical drag never changes it.
                        Indicator(
                            modifier = Modifier
                                .offset(
                                    x = indicatorDpX,
                                    y = indicatorDpY
                                )
                                .size(indicatorSize)
                        )


                    }
                }
            }
        }
    }
}


@Composable
fun Indicator(
    modifier: Modifier = Modifier,
    color: Color = MaterialTheme.colors.surface
) {
    // The circle is centered in the canvas by default, and its radius is half the height, so it
    // fills the square given by size(indicatorSize).
    Canvas(modifier = modifier) {
        drawCircle(
            color = color,
            radius = size.height / 2
        )
    }
}
