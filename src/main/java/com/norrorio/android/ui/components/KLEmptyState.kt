/*
 * Shows a vertically centred empty-state column: a fixed-size image, then an optional title,
 * optional description and optional caller-supplied action, each drawn only when it is non-null.
 * Spacers are placed so an omitted piece leaves no gap of its own, except the gap below the image,
 * which is always there.
 */
package com.norrorio.android.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

@Composable
fun KLEmptyState(
    modifier: Modifier = Modifier,
    image: Painter,
    title: String? = null,
    description: String? = null,
    titleStyle: TextStyle = MaterialTheme.typography.h6,
    descriptionStyle: TextStyle = MaterialTheme.typography.subtitle2,
    actionButton: (@Composable () -> Unit)? = null
) {
    // Vertical centring only shows if the caller's modifier gives the column more height than its
    // content needs.
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // With a null content description, accessibility services pass over the image; it is
        // forced to a 144dp square whatever the painter's own size.
        Image(
            painter = image,
            contentDescription = null,
            modifier = Modifier.size(144.dp)
        )
        // This is unconditional, so 24dp follows the image even when title, description and action
        // are all null.
        Spacer(Modifier.height(24.dp))
        if (title != null) {
            Text(
                text = title,
                modifier = Modifier.padding(horizontal = 16.dp),
                color = MaterialTheme.colors.onSurface,
                textAlign = TextAlign.Center,
                style = titleStyle
            )
            // This sits inside the title branch, so without a title the description starts right
            // after the 24dp gap.
            Spacer(Modifier.height(8.dp))
        }
        if (description != null) {
            Text(
                text = description,
                modifier = Modifier.padding(horizontal = 16.dp),
                color = MaterialTheme.colors.onSurface,
                textAlign = TextAlign.Center,
                style = descriptionStyle
            )
        }
        // The spacer lives in this branch so there is no trailing space without an action; with an
        // action but no text, the gap below the image totals 24dp plus 16dp, or 40dp.
        if (actionButton != null) {
            Spacer(Modifier.height(16.dp))
            actionButton()
        }
    }
}
