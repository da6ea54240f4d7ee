package com.norrorio.android.ui.theme

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight

/**
 * Text styles beside the material typography: the confirm labels of the participant dialogs use
 * SemiBold.
 */
object LocalTypography {
    val SemiBold = TextStyle(fontWeight = FontWeight.SemiBold)
}
