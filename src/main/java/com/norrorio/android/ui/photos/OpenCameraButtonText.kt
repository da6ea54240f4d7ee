/*
 * Holds the label shown inside an open-camera button: centered, semibold subtitle1 text taken from
 * the open_camera string resource.
 */
package com.norrorio.android.ui.photos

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
 * Typed with a RowScope receiver for a Material Button's content slot. The 56 dp horizontal and 8
 * dp vertical padding add to the button's own size around the text.
 */
internal val openCameraButtonText: @Composable RowScope.() -> Unit =
    {
        Text(
            text = stringResource(id = R.string.open_camera),
            modifier = Modifier.padding(
                horizontal = 56.dp, vertical = 8.dp
            ),
            fontWeight = FontWeight.SemiBold,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.subtitle1
        )
    }
