/*
 * Builds the two caption texts for the media pager's original-quality notices once, as object
 * properties, both in the theme's secondary colour.
 */
package com.norrorio.android.ui.inbox.details

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.norrorio.android.R

object ComposableSingletonsMediaPager {

  /**
   * The AnimatedVisibilityScope receiver fits this lambda to AnimatedVisibility content, so the
   * notice animates in and out; it is padded 16dp horizontally and 8dp vertically.
   */
  internal val originalQualityMessage: @Composable AnimatedVisibilityScope.() -> Unit = {
    Text(stringResource(id = R.string.original_quality_message), modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp), color = MaterialTheme.colors.secondary, style = MaterialTheme.typography.caption)
  }

  /**
   * The download notice formats its resource with a single argument and has no padding, unlike the
   * notice above.
   */
  internal val downloadingOriginalQualityMessage: @Composable () -> Unit = {
    Text(stringResource(id = R.string.downloading_original_quality_message, ""), color = MaterialTheme.colors.secondary, style = MaterialTheme.typography.caption)
  }
}
