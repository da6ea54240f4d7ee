/*
 * Builds two composable lambdas for the event details screen once, as object properties: a black,
 * button-styled cancel label for a RowScope slot such as a button's content, and a comment icon.
 */
package com.norrorio.android.ui.inbox.details

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.norrorio.android.R

object ComposableSingletonsEventDetailsMainView {

  // Cancel button label
  internal val cancelButtonText: @Composable RowScope.() -> Unit = {
    Text(stringResource(id = R.string.cancel), color = Color.Black, style = MaterialTheme.typography.button)
  }

  /**
   * The tint follows MaterialTheme.colors.background, so it changes with the theme, and a null
   * contentDescription leaves the icon without an accessibility label.
   */
  internal val commentIcon: @Composable () -> Unit = {
    Icon(painter = painterResource(id = R.drawable.ic_comment), tint = MaterialTheme.colors.background, contentDescription = null)
  }
}
