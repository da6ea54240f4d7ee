/*
 * Builds the feed's top bar as a column with an app bar on top and a separator below it. The app
 * bar holds the create-graph button in its navigation slot and the scroll-to-top button in its
 * actions slot. The coroutine scope and list state pass unchanged to the scroll button, so it
 * scrolls whichever list the caller owns. The separator shows only while the caller passes true.
 */
package com.norrorio.android.ui.inbox

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.norrorio.android.ui.components.KLTopAppBar
import kotlinx.coroutines.CoroutineScope

@Composable
internal fun CollectionFeedTopBar(
  navigateToCreateGraph: () -> Unit,
  scope: CoroutineScope,
  listState: LazyListState,
  scrollSeparatorVisible: Boolean,
) = Column(
  verticalArrangement = Arrangement.Top,
  horizontalAlignment = Alignment.Start,
) {
  // The 4dp bottom padding sets the gap between the app bar and the separator beneath it.
  KLTopAppBar(
    title = "",
    modifier = Modifier.padding(bottom = 4.dp),
    navIcon = {
      Row { CreateGraphButton(navigateToCreateGraph = navigateToCreateGraph) }
    },
    actions = {
      ScrollToTopButton(scope = scope, listState = listState)
    },
  )
  // The separator animates in and out as the value changes, and takes no space once hidden.
  AnimatedVisibility(visible = scrollSeparatorVisible, content = feedTopBarSeparator)
}
