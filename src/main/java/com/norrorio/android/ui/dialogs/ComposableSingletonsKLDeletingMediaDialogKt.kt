/*
 * Keeps the cancel and remove button labels as object-held lambdas, so a dialog passes the same
 * instances as RowScope button content each time it composes. Each one resolves its string
 * resource and button typography only when the button invokes it.
 */
package com.norrorio.android.ui.dialogs

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import com.norrorio.android.R

/**
 * Cancel text is fixed black, while remove uses onPrimary, the theme colour for content on
 * primary, and centres itself vertically.
 */
internal object ComposableSingletonsKLDeletingMediaDialogKt {
  // Label of the cancel text button
  internal val cancelButtonText: @Composable RowScope.() -> Unit = {
    Text(
        text = stringResource(id = R.string.cancel),
        color = Color.Black,
        style = MaterialTheme.typography.button
    )
  }

  // Label of the remove button
  internal val removeButtonText: @Composable RowScope.() -> Unit = {
    Text(
        text = stringResource(id = R.string.remove),
        modifier = Modifier.align(Alignment.CenterVertically),
        color = MaterialTheme.colors.onPrimary,
        textAlign = TextAlign.Center,
        style = MaterialTheme.typography.button
    )
  }
}
