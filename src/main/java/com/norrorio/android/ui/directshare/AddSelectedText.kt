/*
 * Renders the add-selected label as centred subtitle text; the RowScope receiver means it can only
 * be called inside a Row.
 */
package com.norrorio.android.ui.directshare

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import com.norrorio.android.R

@Composable
fun RowScope.AddSelectedText() {
    // The onPrimary colour suits a primary-coloured background, unlike the sibling labels that
    // keep the default colour.
    Text(
        style = MaterialTheme.typography.subtitle1,
        text = stringResource(id = R.string.add_selected), color = MaterialTheme.colors.onPrimary, textAlign = TextAlign.Center
    )
}
