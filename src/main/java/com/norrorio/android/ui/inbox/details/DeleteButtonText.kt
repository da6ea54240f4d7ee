/*
 * Draws a button label as a composable that takes a RowScope, so it fits a button's row content
 * slot. The text is centred and takes its colour and style from the Material theme.
 */
package com.norrorio.android.ui.inbox.details

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign

class DeleteButtonText(private val deleteButtonText: String) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(scope: RowScope) {
        Text(
            text = deleteButtonText,
            modifier = scope.run {
                Modifier
                    .align(Alignment.CenterVertically)
            },
            color = MaterialTheme.colors.onPrimary,
            style = MaterialTheme.typography.button,
            textAlign = TextAlign.Center
        )
    }
}
