/*
 * Holds reusable Compose lambdas for the collection feed screen: a thin separator line, an
 * empty-feed list item, an empty-search list item, and the search bar's placeholder text and
 * leading icon. Each one is stored once in a top-level val, so every call site shares the same
 * lambda instance instead of building a new one on each recomposition.
 */
package com.norrorio.android.ui.inbox

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.norrorio.android.R
import com.norrorio.android.common.theme.onsurface2
import com.norrorio.android.ui.components.KLEmptyState
import com.norrorio.android.ui.components.PlaceholderText
import com.norrorio.android.ui.components.SearchLeadingIcon

/**
 * The AnimatedVisibilityScope receiver means this can only be called inside AnimatedVisibility
 * content. It draws a 1dp full-width line in onsurface2, the same colour as the divider in the
 * sort sheet.
 */
internal val feedTopBarSeparator: @Composable() AnimatedVisibilityScope.() -> Unit = {
    Spacer(
        Modifier
            .height(1.dp)
            .fillMaxWidth()
            .background(MaterialTheme.colors.onsurface2)
    )
}
/**
 * The LazyItemScope receiver fits this to an item { } slot of a lazy list. The 16dp vertical
 * padding keeps the empty-feed image and title clear of neighbouring rows.
 */
internal val feedEmptyStateItem: @Composable() LazyItemScope.() -> Unit = {
    KLEmptyState(
        modifier = Modifier.padding(vertical = 16.dp),
        image = painterResource(id = R.drawable.ic_feed_empty),
        title = stringResource(id = R.string.empty_state_home)
    )
}
/**
 * This is a list-item wrapper around EmptySearchView, so it can be passed straight to a lazy list
 * item.
 */
internal val emptySearchItem: @Composable() LazyItemScope.() -> Unit = {
    EmptySearchView()
}
/**
 * These two lambdas have no receiver, so they can go directly into a text field's placeholder slot
 * and leading-icon slot.
 */
internal val searchBarPlaceholder: @Composable() () -> Unit = {
    PlaceholderText(text = stringResource(id = R.string.feed_search_bar_title))
}
internal val searchLeadingIcon: @Composable() () -> Unit = {
    SearchLeadingIcon()
}
