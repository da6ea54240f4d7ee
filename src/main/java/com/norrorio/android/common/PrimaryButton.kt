/*
 * Draws a Material button that calls onClick when pressed and shows the given text in upper case
 * and semi-bold.
 */
package com.norrorio.android.common

import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight

@Composable
fun PrimaryButton(
    onClick: () -> Unit,
    text: String,
) {
    Button(
        onClick = onClick,
        colors = ButtonDefaults.textButtonColors(
            backgroundColor = Color.White,
            contentColor = MaterialTheme.colors.primary
        )
    ) {
        Text(text = text.uppercase(), fontWeight = FontWeight.SemiBold)
    }
}
