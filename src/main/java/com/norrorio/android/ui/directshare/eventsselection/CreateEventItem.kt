/*
 * Draws a clickable card with a border, a plus icon and a create-new-event label, and calls the
 * given onClick on a tap anywhere on the card.
 */
package com.norrorio.android.ui.directshare.eventsselection

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.norrorio.android.R
import com.norrorio.android.common.theme.onsurface2

/**
 * The opt-in is needed because Material marks the Surface overload that takes onClick as
 * experimental.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun CreateEventItem(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Passing onClick makes the whole surface the click target, with the small theme shape and a 1
    // dp onsurface2 border.
    Surface(
        onClick = onClick,
        modifier = modifier,
        shape = MaterialTheme.shapes.small,
        border = BorderStroke(1.dp, MaterialTheme.colors.onsurface2),
    ) {
        Row(
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.Start,
        ) {
            // The icon has no end padding, so the gap before the label comes only from the text's
            // 8 dp start padding.
            Icon(
                painter = painterResource(R.drawable.ic_plus_circle),
                contentDescription = null,
                modifier = Modifier.padding(start = 16.dp, top = 16.dp, bottom = 16.dp),
            )
            // wrapContentHeight centers the text vertically in the height it is given, even though
            // the row aligns its children to the top.
            Text(
                text = stringResource(R.string.create_new_event),
                modifier =
                    modifier
                        .wrapContentHeight(Alignment.CenterVertically)
                        .padding(start = 8.dp, end = 16.dp),
            )
        }
    }
}
