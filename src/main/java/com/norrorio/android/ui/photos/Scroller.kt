/*
 * Draws the date label that doubles as the photo grid's drag handle. While idle, the label follows
 * displayPercentage. Once a drag starts, a local position takes over until the drag ends or is
 * cancelled, and then the caller's value is used again. The track is the box height less the 40 dp
 * label, so the label's top stays inside the box at both ends.
 */
package com.norrorio.android.ui.photos

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp

/**
 * Fast scroller of the photos grid: a handle placed at [displayPercentage] of the height, showing
 * [scrollerDate]. Dragging it hands the drag position and the height in pixels to [scrollerScope].
 */
@Composable
internal fun Scroller(
    modifier: Modifier,
    displayPercentage: Float,
    scrollerDate: String,
    scrollerScope: (Float, Float) -> Unit,
) {
    BoxWithConstraints(modifier = modifier) {
        val handleHeight = 40.dp
        // With a 500 dp box at density 2, the track is (500 − 40) × 2 = 920 px.
        val maxHeightPx = with(LocalDensity.current) { (maxHeight - handleHeight).toPx() }
        var dragY by remember { mutableStateOf<Float?>(null) }
        // A null dragY means the handle is idle. On that 920 px track, displayPercentage 0.5 gives
        // 460 px, and 1.3 is clamped to 920.
        val handleY = dragY ?: (displayPercentage.coerceIn(0f, 1f) * maxHeightPx)
        // The drag block below restarts only when maxHeightPx changes, so it reads the handle
        // through this holder to get the current value rather than the one from its first run.
        val currentHandleY by rememberUpdatedState(handleY)
        Text(
            text = scrollerDate,
            style = MaterialTheme.typography.caption,
            color = MaterialTheme.colors.background,
            modifier = Modifier
                .offset { androidx.compose.ui.unit.IntOffset(0, handleY.toInt()) }
                .height(handleHeight)
                .background(MaterialTheme.colors.onSurface, RoundedCornerShape(20.dp))
                .padding(horizontal = 12.dp, vertical = 10.dp)
                .pointerInput(maxHeightPx) {
                    detectVerticalDragGestures(
                        onDragStart = { dragY = currentHandleY },
                        onDragEnd = { dragY = null },
                        onDragCancel = { dragY = null },
                    ) { change, dragAmount ->
                        change.consume()
                        // Adds each move to the last position and clamps the sum, so a fast drag
                        // stops at 0 or at maxHeightPx.
                        val y = ((dragY ?: currentHandleY) + dragAmount).coerceIn(0f, maxHeightPx)
                        dragY = y
                        scrollerScope(y, maxHeightPx)
                    }
                }
        )
    }
}
