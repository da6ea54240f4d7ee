/*
 * Keeps two fixed composable lambdas for the event selection bottom sheet: a small close icon and
 * the label for the share-to-selected button.
 */
package com.norrorio.android.ui.directshare.eventsselection

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.norrorio.android.R

internal object ComposableSingletonsEventSelectionBottomSheetKt {
    /**
     * A null content description marks the icon as decorative for accessibility, and its size is
     * fixed at 16 dp.
     */
    val closeIcon: @Composable () -> Unit =
        @Composable {
            Icon(
                painter = painterResource(id = R.drawable.ic_close_black),
                contentDescription = null,
                modifier = Modifier.size(16.dp),
            )
        }

    /**
     * The RowScope receiver fits a Button's content slot, and the onPrimary color is the theme
     * color meant for content drawn on primary surfaces.
     */
    val shareToSelectedButtonText: @Composable RowScope.() -> Unit =
        @Composable {
            Text(
                text = stringResource(R.string.share_to_selected),
                color = MaterialTheme.colors.onPrimary,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.subtitle1,
            )
        }
}
