// Stand-in for the Compose-Cropper library (com.smarttoolfactory.cropper), which no registry here serves:
// only the members this app calls, written from its calls. It shows the image fitted in its bounds under a
// fixed frame (overlayRatio of the shorter side, of the given aspect ratio); the image can be dragged and
// zoomed up to maxZoom; when crop turns true it cuts the framed part out of the bitmap.
package com.smarttoolfactory.cropper

import android.graphics.Bitmap
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import com.smarttoolfactory.cropper.settings.CropProperties
import com.smarttoolfactory.cropper.settings.CropStyle
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Composable
fun ImageCropper(
    modifier: Modifier = Modifier,
    imageBitmap: ImageBitmap,
    contentDescription: String?,
    cropStyle: CropStyle,
    cropProperties: CropProperties,
    crop: Boolean,
    onStartCrop: () -> Unit,
    onCropSuccess: (ImageBitmap) -> Unit,
) {
    // Only maxZoom, overlayRatio and aspectRatio are read from cropProperties, and cropType,
    // handleSize and cropOutlineProperty are ignored, so the frame is always a fixed, centred
    // rectangle. In the library, CropType.Dynamic gives a frame that can be moved and resized by
    // handles of handleSize, and the outline's shape is drawn.
    BoxWithConstraints(modifier.semantics { contentDescription?.let { this.contentDescription = it } }) {
        val view = with(LocalDensity.current) { Size(maxWidth.toPx(), maxHeight.toPx()) }
        var zoom by remember(imageBitmap) { mutableFloatStateOf(1f) }
        var pan by remember(imageBitmap) { mutableStateOf(Offset.Zero) }
        val fit = min(view.width / imageBitmap.width, view.height / imageBitmap.height)
        val frame = frameRect(view, cropProperties)
        val image = Rect(
            Offset(view.width / 2 + pan.x - imageBitmap.width * fit * zoom / 2, view.height / 2 + pan.y - imageBitmap.height * fit * zoom / 2),
            Size(imageBitmap.width * fit * zoom, imageBitmap.height * fit * zoom),
        )
        val latestImage by rememberUpdatedState(image)
        val onSuccess by rememberUpdatedState(onCropSuccess)

        LaunchedEffect(crop) {
            if (crop) {
                onStartCrop()
                val scale = latestImage.width / imageBitmap.width
                val cropped = withContext(Dispatchers.Default) {
                    imageBitmap.cut(
                        Rect(
                            (frame.left - latestImage.left) / scale, (frame.top - latestImage.top) / scale,
                            (frame.right - latestImage.left) / scale, (frame.bottom - latestImage.top) / scale,
                        ),
                    )
                }
                onSuccess(cropped)
            }
        }

        Canvas(
            Modifier
                .fillMaxSize()
                .pointerInput(imageBitmap, cropProperties.maxZoom) {
                    detectTransformGestures { _, panChange, zoomChange, _ ->
                        zoom = (zoom * zoomChange).coerceIn(1f, max(1f, cropProperties.maxZoom))
                        // the image may move only as far as it still covers the frame
                        val maxX = max(0f, (imageBitmap.width * fit * zoom - frame.width) / 2)
                        val maxY = max(0f, (imageBitmap.height * fit * zoom - frame.height) / 2)
                        pan = Offset((pan.x + panChange.x).coerceIn(-maxX, maxX), (pan.y + panChange.y).coerceIn(-maxY, maxY))
                    }
                },
        ) {
            drawImage(
                imageBitmap,
                dstOffset = IntOffset(image.left.roundToInt(), image.top.roundToInt()),
                dstSize = IntSize(image.width.roundToInt(), image.height.roundToInt()),
            )
            if (cropStyle.drawOverlay) {
                val dim = Color.Black.copy(alpha = 0.5f)
                drawRect(dim, Offset.Zero, Size(size.width, frame.top))
                drawRect(dim, Offset(0f, frame.bottom), Size(size.width, size.height - frame.bottom))
                drawRect(dim, Offset(0f, frame.top), Size(frame.left, frame.height))
                drawRect(dim, Offset(frame.right, frame.top), Size(size.width - frame.right, frame.height))
            }
            if (cropStyle.drawGrid) {
                for (i in 1..2) {
                    val x = frame.left + frame.width * i / 3
                    val y = frame.top + frame.height * i / 3
                    drawLine(cropStyle.outlineColor, Offset(x, frame.top), Offset(x, frame.bottom))
                    drawLine(cropStyle.outlineColor, Offset(frame.left, y), Offset(frame.right, y))
                }
            }
            drawRect(cropStyle.outlineColor, frame.topLeft, frame.size, style = Stroke(2f))
        }
    }
}

/** The fixed frame: overlayRatio of the shorter side, shaped by the aspect ratio, in the middle of the view. */
internal fun frameRect(view: Size, properties: CropProperties): Rect {
    val side = min(view.width, view.height) * properties.overlayRatio
    val ratio = properties.aspectRatio.ratio
    val size = if (ratio >= 1f) Size(side, side / ratio) else Size(side * ratio, side)
    return Rect(Offset((view.width - size.width) / 2, (view.height - size.height) / 2), size)
}

/** The part of the bitmap inside [rect] (bitmap pixels), clipped to the bitmap. */
internal fun ImageBitmap.cut(rect: Rect): ImageBitmap {
    val left = rect.left.roundToInt().coerceIn(0, width - 1)
    val top = rect.top.roundToInt().coerceIn(0, height - 1)
    val right = rect.right.roundToInt().coerceIn(left + 1, width)
    val bottom = rect.bottom.roundToInt().coerceIn(top + 1, height)
    return Bitmap.createBitmap(asAndroidBitmap(), left, top, right - left, bottom - top).asImageBitmap()
}
