package com.norrorio.android.ui.inbox.views

import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.norrorio.android.R

/**
 * Holds the composable lambdas of this file as singletons.
 */
internal object ComposableSingletonsCollectionImageViewKt {
  /**
   * The "new" label, captured as a singleton.
   */
  internal var newIndicatorText: @Composable () -> Unit = {
      Text(
          text = stringResource(id = R.string.new_indicator),
          modifier = Modifier.padding(vertical = 4.dp, horizontal = 8.dp),
          style = MaterialTheme.typography.overline
      )
  }
}
