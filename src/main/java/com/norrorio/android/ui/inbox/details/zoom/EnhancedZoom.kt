package com.norrorio.android.ui.inbox.details.zoom

import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.calculatePan
import androidx.compose.foundation.gestures.calculateZoom
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.input.pointer.positionChanged
import androidx.compose.ui.unit.IntSize
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

/**
 * Zoom and pan of one image. The zoom stays within [minZoomLevel]..[maxZoomLevel]; with
 * [limitPan] the image cannot be moved past its edges.
 */
class EnhancedZoomState(
    val size: IntSize,
    val minZoomLevel: Float,
    val maxZoomLevel: Float,
    val limitPan: Boolean,
    val enableOneFingerPan: Boolean,
    val enableDoubleTapZoom: Boolean,
) {
    private val animatableZoom = Animatable(1f)
    private val animatablePanX = Animatable(0f)
    private val animatablePanY = Animatable(0f)

    /** Size of the zoomed content on screen, set by the modifier. */
    internal var contentSize: IntSize = size

    val zoom: Float get() = animatableZoom.value
    val pan: Offset get() = Offset(animatablePanX.value, animatablePanY.value)

    private fun boundPan(value: Offset, zoom: Float): Offset {
        if (!limitPan) return value
        val maxX = (contentSize.width * (zoom - 1f) / 2f).coerceAtLeast(0f)
        val maxY = (contentSize.height * (zoom - 1f) / 2f).coerceAtLeast(0f)
        return Offset(value.x.coerceIn(-maxX, maxX), value.y.coerceIn(-maxY, maxY))
    }

    internal suspend fun snapTo(zoom: Float, pan: Offset) {
        val newZoom = zoom.coerceIn(minZoomLevel, maxZoomLevel)
        val newPan = boundPan(pan, newZoom)
        animatableZoom.snapTo(newZoom)
        animatablePanX.snapTo(newPan.x)
        animatablePanY.snapTo(newPan.y)
    }

    internal suspend fun animateZoomTo(zoom: Float) = coroutineScope {
        val newZoom = zoom.coerceIn(minZoomLevel, maxZoomLevel)
        val newPan = boundPan(pan, newZoom)
        launch { animatableZoom.animateTo(newZoom) }
        launch { animatablePanX.animateTo(newPan.x) }
        launch { animatablePanY.animateTo(newPan.y) }
    }

    /** Returns to no zoom and no pan with an animation. */
    suspend fun resetWithAnimation() = coroutineScope {
        launch { animatableZoom.animateTo(1f) }
        launch { animatablePanX.animateTo(0f) }
        launch { animatablePanY.animateTo(0f) }
    }
}

/**
 * A new state for each [orientation], so a rotation starts unzoomed. [paddingValues],
 * [enableOneFingerZoom], [enableRotate] and [enableZoomOut] are accepted for the callers' shape.
 */
@Composable
fun rememberEnhancedZoomState(
    size: IntSize,
    paddingValues: Float,
    minZoomLevel: Float,
    maxZoomLevel: Float,
    limitPan: Boolean,
    enableOneFingerZoom: Boolean,
    enableOneFingerPan: Boolean,
    enableDoubleTapZoom: Boolean,
    enableRotate: Boolean,
    enableZoomOut: Boolean,
    orientation: Int,
): EnhancedZoomState = remember(orientation, enableOneFingerPan) {
    EnhancedZoomState(size, minZoomLevel, maxZoomLevel, limitPan, enableOneFingerPan, enableDoubleTapZoom)
}

/**
 * Pinch zoom and pan, double-tap zoom to the level [onDoubleTap] returns, and a tap. A gesture of
 * one finger on an unzoomed image is left to the parent (for example a pager) unless one-finger
 * pan is on. [isOnDoubleTapZoom] tells, after a double tap, whether the new zoom counts as zoomed.
 */
fun Modifier.enhancedZoom(
    orientation: Int,
    isImage: Boolean,
    state: EnhancedZoomState,
    isOnDoubleTapZoom: (zoom: Float, pan: Offset, position: Offset) -> Boolean,
    onDoubleTap: () -> Float,
    onPinchStart: (EnhancedZoomState) -> Unit,
    onPinchEnd: (EnhancedZoomState) -> Unit,
    onClick: () -> Unit,
): Modifier = composed {
    val scope = rememberCoroutineScope()
    this
        .pointerInput(state, orientation) {
            detectTapGestures(
                onTap = { onClick() },
                onDoubleTap = { position ->
                    if (state.enableDoubleTapZoom) {
                        scope.launch {
                            state.animateZoomTo(onDoubleTap())
                            if (!isOnDoubleTapZoom(state.zoom, state.pan, position)) state.resetWithAnimation()
                        }
                    }
                }
            )
        }
        .pointerInput(state, orientation) {
            awaitEachGesture {
                awaitFirstDown(requireUnconsumed = false)
                state.contentSize = size
                var pinching = false
                do {
                    val event = awaitPointerEvent()
                    val multiTouch = event.changes.count { it.pressed } > 1
                    if (multiTouch || (state.zoom > 1f && state.enableOneFingerPan)) {
                        if (multiTouch && !pinching) {
                            pinching = true
                            onPinchStart(state)
                        }
                        val newZoom = state.zoom * event.calculateZoom()
                        val newPan = state.pan + event.calculatePan()
                        scope.launch { state.snapTo(newZoom, newPan) }
                        event.changes.forEach { if (it.positionChanged()) it.consume() }
                    }
                } while (event.changes.any { it.pressed })
                if (pinching) onPinchEnd(state)
            }
        }
        .graphicsLayer {
            scaleX = state.zoom
            scaleY = state.zoom
            translationX = state.pan.x
            translationY = state.pan.y
        }
}
