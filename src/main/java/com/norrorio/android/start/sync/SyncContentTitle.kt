/*
 * Renders the processing title string as centered text, styled with the Material theme's h6
 * typography and onSurface color so it follows the current theme.
 */
package com.norrorio.android.start.sync

import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import com.norrorio.android.R

@Composable
internal fun SyncContentTitle() {
    Text(
        text = stringResource(id = R.string.processing_title),
        color = MaterialTheme.colors.onSurface,
        textAlign = TextAlign.Center,
        style = MaterialTheme.typography.h6,
    )
}
