/*
 * Holds two stored composable lambdas that supply the label text for an upgrade box's confirm and
 * dismiss buttons. Each is a RowScope extension, so it can be passed as a button's content. Both
 * read localized strings through stringResource, so they must run inside composition.
 */
package com.norrorio.android.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import com.norrorio.android.R

@Suppress("ClassName")
internal object ComposableSingletonsFreemiumUpgradeBoxKt {

    // Label of the confirm button.
    @JvmField
    val confirmButtonText: @Composable RowScope.() -> Unit =
        {
            Text(
                text = stringResource(R.string.upgradebox_confirm),
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.subtitle1,
                fontWeight = FontWeight.SemiBold
            )
        }

    // Label of the dismiss button.
    @JvmField
    val dismissButtonText: @Composable RowScope.() -> Unit =
        {
            Text(
                text = stringResource(R.string.upgradebox_dismiss),
                style = MaterialTheme.typography.subtitle1,
                color = Color.Black,
            )
        }
}
