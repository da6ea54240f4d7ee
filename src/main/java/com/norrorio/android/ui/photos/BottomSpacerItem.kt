/*
 * Provides an empty lazy list item that only takes up vertical space.
 */
package com.norrorio.android.ui.photos

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Typed with a LazyItemScope receiver so it can be passed straight to item; it is 56 dp tall and
 * sets no width.
 */
internal val bottomSpacerItem: @Composable LazyItemScope.() -> Unit = {
    Spacer(
                modifier = Modifier
                    .height(56.dp)
            )
}
