// Stand-in for the Compose-Cropper library (com.smarttoolfactory.cropper), which no registry here serves:
// only the members this app calls, written from its calls.
package com.smarttoolfactory.cropper.model

/** Width divided by height of the crop frame. */
data class AspectRatio(val ratio: Float)

enum class OutlineType { Rect }

/** A rectangular crop outline. */
data class RectCropShape(val id: Int, val title: String)
