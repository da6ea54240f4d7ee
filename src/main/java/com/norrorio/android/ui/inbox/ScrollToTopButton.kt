/*
 * Icon button that scrolls the feed list back to its first item. Each composition builds a new
 * ScrollToTopAction from the scope and list state it receives, so a click acts on the values from
 * the latest composition.
 */
package com.norrorio.android.ui.inbox

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.norrorio.android.R
import com.norrorio.android.ui.components.KLIconButton
import kotlinx.coroutines.CoroutineScope

@Composable
internal fun ScrollToTopButton(scope: CoroutineScope, listState: LazyListState) {
  KLIconButton(
    onClick = ScrollToTopAction(scope = scope, listState = listState),
    painter = painterResource(R.drawable.ic_kl_typo),
    modifier = Modifier.padding(start = 16.dp),
  )
}
