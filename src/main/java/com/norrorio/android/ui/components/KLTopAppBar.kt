package com.norrorio.android.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.norrorio.android.R

/**
 * The RowScope receiver lets this fill slots typed RowScope.() -> Unit, such as app bar actions.
 * The text colour comes from the caption style's copy, not the content colour.
 */
val cancelActionLambda: @Composable RowScope.() -> Unit = {
    Text(
        text = stringResource(R.string.cancel),
        style = MaterialTheme.typography.caption.copy(color = MaterialTheme.colors.onSurface),
    )
}
