package com.norrorio.android.ui.inbox.newEvent

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.norrorio.android.R

/**
 * Label for the empty event detail's action button. It is typed as a RowScope lambda so it can
 * fill a Material button's content slot, and the wide padding keeps the centred text off the
 * edges.
 */
val emptyActionLabel: @Composable RowScope.() -> Unit = {
    Text(
        text = stringResource(R.string.event_detail_empty_actionbtn),
        modifier = Modifier.padding(horizontal = 56.dp, vertical = 8.dp),
        textAlign = TextAlign.Center,
        fontWeight = FontWeight.SemiBold,
        style = MaterialTheme.typography.subtitle1
    )
}
