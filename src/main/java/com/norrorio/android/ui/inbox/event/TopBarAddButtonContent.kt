/*
 * Fills the top bar's add button. It shows a small spinner while the state reports sharing and a
 * plus icon in the primary color otherwise. A fixed gap and the caption label always follow, so
 * the label stays in place when the icon and spinner swap.
 */
package com.norrorio.android.ui.inbox.event

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.norrorio.android.R

@Composable
internal fun RowScope.TopBarAddButtonContent(
        state: EventViewModel.State
) {
    // AddClickAction ignores taps in this same sharing state, so the spinner marks a button that
    // does nothing when tapped.
    if (state.sharing) {
        CircularProgressIndicator(modifier = Modifier.size(18.dp))
    } else {
        Icon(
                painter = painterResource(id = R.drawable.plus),
                contentDescription = "",
                tint = MaterialTheme.colors.primary
        )
    }
    Spacer(modifier = Modifier.width(8.dp))
    Text(text = stringResource(id = R.string.event_detail_empty_actionbtn),
            color = MaterialTheme.colors.primary,
            style = MaterialTheme.typography.caption)
}
