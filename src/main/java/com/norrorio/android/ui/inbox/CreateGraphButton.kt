/*
 * Draws a plus-circle icon button, tinted with the theme's onSurface color, that calls the
 * navigation callback on click. As a RowScope extension it can only be called inside a Row.
 */
package com.norrorio.android.ui.inbox

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.norrorio.android.R
import com.norrorio.android.ui.components.KLIconButton

@Composable
internal fun RowScope.CreateGraphButton(
  navigateToCreateGraph: () -> Unit,
) {
  KLIconButton(
    onClick = navigateToCreateGraph,
    painter = painterResource(R.drawable.ic_plus_circle),
    tint = MaterialTheme.colors.onSurface,
  )
}
