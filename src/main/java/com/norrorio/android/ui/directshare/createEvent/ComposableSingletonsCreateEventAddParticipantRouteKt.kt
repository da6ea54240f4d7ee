/*
 * Keeps one fixed composable lambda that draws a centered skip label.
 */
package com.norrorio.android.ui.directshare.createEvent

import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import com.norrorio.android.R

internal object `ComposableSingletons$CreateEventAddParticipantRouteKt` {
    /**
     * The string, colour and typography are read at composition time, so the label follows the
     * current locale and MaterialTheme.
     */
    @Suppress("ktlint:standard:property-naming")
    internal val skipButtonText: @Composable () -> Unit = {
        val stringResource = stringResource(R.string.skip)
        val subtitle1 = MaterialTheme.typography.subtitle1
        Text(
            text = stringResource,
            color = MaterialTheme.colors.onBackground,
            textAlign = TextAlign.Center,
            style = subtitle1,
        )
    }
}
