/*
 * Draws a full-width warning card with a rounded 16dp outline and fill, a centred title, and an
 * optional description and action slot beneath it. The caller's modifier comes before the width,
 * border and background, so size or padding set by the caller applies outside the card's outline.
 * Each optional part adds its own spacer only when it is present, so an absent part leaves no gap.
 */
package com.norrorio.android.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.norrorio.android.common.theme.onsurface2
import com.norrorio.android.common.theme.warning

@Composable
fun KLWarningBox(
    modifier: Modifier = Modifier,
    title: String,
    description: String? = null,
    actionButton: @Composable (() -> Unit)? = null,
    backgroundColor: Color = MaterialTheme.colors.warning,
) {
    // The same 16dp-corner shape goes to both border and background, so the stroke and the fill
    // keep matching corners.
    Column(
            modifier = modifier
                    .fillMaxWidth()
                    .border(
                            BorderStroke(
                                    width = 1.dp,
                                    color = MaterialTheme.colors.onsurface2
                            ), shape = MaterialTheme.shapes.medium.copy(all = CornerSize(16.dp))
                    )
                    .background(
                            backgroundColor,
                            MaterialTheme.shapes.medium.copy(all = CornerSize(16.dp))
                    ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Padding on all four sides means the title alone still gets a 16dp inner margin.
        Text(
                text = title,
                style = MaterialTheme.typography.subtitle1,
                textAlign = TextAlign.Center,
                modifier = Modifier.padding(16.dp)
        )
        // Only a null description is skipped; an empty string still adds the spacer and a blank
        // line. When shown, the gap from the title is 16dp of title padding plus the 8dp spacer,
        // which is 24dp.
        description?.let {
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                    text = it,
                    style = MaterialTheme.typography.body2,
                    textAlign = TextAlign.Center,
                    modifier = Modifier.padding(horizontal = 16.dp)
            )
        }
        // With no description, the gap below the title is 16dp of padding plus this 16dp spacer,
        // which is 32dp. No padding follows the action, so the card ends at its bottom edge.
        actionButton?.let {
            Spacer(modifier = Modifier.height(16.dp))
            it()
        }
    }
}
