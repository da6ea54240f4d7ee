/*
 * Holds the label of a share-select button, drawn with the theme's caption style.
 */
package com.norrorio.android.ui.photos

import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.norrorio.android.R

/**
 * Copies the caption style and replaces only its color with onSurface, keeping the caption's size
 * and weight.
 */
internal val shareSelectButtonText: @Composable RowScope.() -> Unit = {
    Text(
        text = stringResource(id = R.string.share_select_button_title),
        style = MaterialTheme.typography.caption.copy(
            color = MaterialTheme.colors.onSurface
        )
    )
}
