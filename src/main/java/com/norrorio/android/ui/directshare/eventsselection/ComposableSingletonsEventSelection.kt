/*
 * Keeps two fixed composable lambdas for event selection: a no-results placeholder for lazy list
 * items and a divider line for animated visibility content.
 */
package com.norrorio.android.ui.directshare.eventsselection

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.norrorio.android.R
import com.norrorio.android.common.theme.onsurface2
import com.norrorio.android.ui.components.KLNotFoundView

internal object ComposableSingletonsEventSelectionKt {
    /**
     * The LazyItemScope receiver lets this be passed straight in as an item's content.
     */
    val noResultsItem: @Composable LazyItemScope.() -> Unit =
        @Composable {
            KLNotFoundView(
                imagePainter = painterResource(id = R.drawable.ic_no_results),
                message = stringResource(R.string.no_result),
            )
        }

    /**
     * The AnimatedVisibilityScope receiver means it can only be used as AnimatedVisibility
     * content.
     */
    val separatorLine: @Composable AnimatedVisibilityScope.() -> Unit =
        @Composable {
            Divider(
                color = MaterialTheme.colors.onsurface2,
            )
        }
}
