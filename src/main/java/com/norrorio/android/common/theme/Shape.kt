/*
 * Rounds small components' corners by 14 dp and medium ones by 20 dp; large keeps Material's
 * default.
 */
package com.norrorio.android.common.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Shapes
import androidx.compose.ui.unit.dp

val NorrorioShapes = Shapes(
    small = RoundedCornerShape(size = 14.dp),
    medium = RoundedCornerShape(size = 20.dp)
)
