/*
 * Builds the comment box's placeholder hint and its post button label once, as object properties.
 */
package com.norrorio.android.ui.inbox.details

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.norrorio.android.R
import com.norrorio.android.ui.components.PlaceholderText

object ComposableSingletonsPostCommentBox {

  internal val commentPlaceholder: @Composable () -> Unit = {
    PlaceholderText(stringResource(id = R.string.comments_message_hint))
  }

  /**
   * The RowScope receiver fits this lambda to a button's content slot, and the label uses the
   * theme's primary colour in subtitle1.
   */
  internal val postButtonText: @Composable RowScope.() -> Unit = {
    Text(stringResource(id = R.string.comments_post), color = MaterialTheme.colors.primary, style = MaterialTheme.typography.subtitle1)
  }
}
