/*
 * Shows a placeholder screen for when there are no events to share: a decorative image, a centered
 * title, a description and one primary button, stacked top to bottom in a single column. The
 * screen holds no state, and the button hands its click back to the caller through onActionClick.
 */
package com.norrorio.android.ui.directshare

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.BiasAlignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.norrorio.android.R
import com.norrorio.android.ui.components.KLPrimaryButton

@Composable
fun EventEmptyState(
    modifier: Modifier = Modifier,
    onActionClick: () -> Unit
) {
    // The four children sit 16dp apart and are placed as one group; a vertical bias of -0.45 puts
    // 27.5% of the leftover height above the group and 72.5% below, so it sits a little above
    // center.
    Column(
        verticalArrangement = Arrangement.spacedBy(
            space = 16.dp,
            alignment = BiasAlignment.Vertical(-0.45f)
        ),
        horizontalAlignment = Alignment.CenterHorizontally,
        modifier = modifier
    ) {
        // With a null content description, accessibility services skip the image.
        Image(
            painter = painterResource(id = R.drawable.ic_no_events),
            contentDescription = null,
            modifier = Modifier,
        )

        Text(
            text = stringResource(R.string.direct_sharing_event_empty_title),
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.subtitle1,
        )

        Text(
            text = stringResource(R.string.direct_sharing_event_empty_description),
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.subtitle2,
        )

        // This composable does not decide what the button does; it forwards the caller's callback
        // as is.
        KLPrimaryButton(
            text = { Text(text = stringResource(id = R.string.direct_sharing_event_empty_action)) },
            onButtonClick = onActionClick,
        )
    }
}
