/*
 * Builds outlined text field colours from the app theme, using onsurface2 for both border states
 * and for disabled text. Because focused and unfocused borders share one default, focus does not
 * change the border colour unless the caller passes one. Colour slots not listed here keep
 * Material's own defaults.
 */
package com.norrorio.android.ui.components

import androidx.compose.material.MaterialTheme
import androidx.compose.material.TextFieldColors
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.norrorio.android.common.theme.onsurface2

object NorrorioTextFieldDefaults {
    /**
     * This is composable because its defaults read MaterialTheme.colors, which is only available
     * during composition.
     */
    @Composable
    fun outlinedTextFieldColors(
        textColor: Color = MaterialTheme.colors.onSurface,
        focusedBorderColor: Color = MaterialTheme.colors.onsurface2,
        unfocusedBorderColor: Color = MaterialTheme.colors.onsurface2,
        backgroundColor: Color = MaterialTheme.colors.surface,
        disabledTextColor: Color = MaterialTheme.colors.onsurface2,
    ): TextFieldColors = TextFieldDefaults.outlinedTextFieldColors(
            textColor = textColor,
            disabledTextColor = disabledTextColor,
            backgroundColor = backgroundColor,
            focusedBorderColor = focusedBorderColor,
            unfocusedBorderColor = unfocusedBorderColor
    )
}
