// Stand-in for the Compose-Cropper library (com.smarttoolfactory.cropper), which no registry here serves:
// only the members this app calls, written from its calls.
package com.smarttoolfactory.cropper.settings

import androidx.compose.ui.graphics.Color
import com.smarttoolfactory.cropper.model.AspectRatio
import com.smarttoolfactory.cropper.model.OutlineType
import com.smarttoolfactory.cropper.model.RectCropShape

/** Static: the frame stays put and the image moves and zooms under it. */
enum class CropType { Static }

data class CropOutlineProperty(val outlineType: OutlineType, val cropShape: RectCropShape)

data class CropStyle(val drawOverlay: Boolean, val drawGrid: Boolean, val outlineColor: Color)

data class CropProperties(
    val cropType: CropType,
    val handleSize: Float,
    val maxZoom: Float,
    val overlayRatio: Float,
    val aspectRatio: AspectRatio,
    val cropOutlineProperty: CropOutlineProperty,
)

object CropDefaults {
    fun style(drawOverlay: Boolean, drawGrid: Boolean, outlineColor: Color) =
        CropStyle(drawOverlay, drawGrid, outlineColor)

    fun properties(
        cropType: CropType,
        handleSize: Float,
        maxZoom: Float,
        overlayRatio: Float,
        aspectRatio: AspectRatio,
        cropOutlineProperty: CropOutlineProperty,
    ) = CropProperties(cropType, handleSize, maxZoom, overlayRatio, aspectRatio, cropOutlineProperty)
}
