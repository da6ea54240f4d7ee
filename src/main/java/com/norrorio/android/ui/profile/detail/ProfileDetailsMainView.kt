package com.norrorio.android.ui.profile.detail

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.norrorio.android.R
import com.norrorio.android.ui.components.PlaceholderText

// Header item shown above the events list
internal val eventsHeader: @Composable LazyItemScope.() -> Unit = {
    Text(
        text = stringResource(id = R.string.common_events_title),
        modifier = Modifier.padding(start = 16.dp, top = 24.dp, end = 16.dp, bottom = 8.dp),
        color = MaterialTheme.colors.onSurface,
        style = MaterialTheme.typography.subtitle1
    )
}

/**
 * The RowScope receiver fits a Material Button's content slot.
 */
internal val createEventButtonContent: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(id = R.string.create_event_title))
}

/**
 * The tint is read from the current theme, so it follows palette changes.
 */
internal val cameraIcon: @Composable () -> Unit = {
    Icon(
        painter = painterResource(id = R.drawable.ic_camera),
        contentDescription = "",
        tint = MaterialTheme.colors.secondary
    )
}

internal val emptyPlaceholder: @Composable () -> Unit = {
    PlaceholderText("")
}
