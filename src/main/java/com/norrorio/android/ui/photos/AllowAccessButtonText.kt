/*
 * Holds the label shown inside an allow-access button: centered, semibold subtitle2 text taken
 * from the allow_access string resource.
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
 * Typed with a RowScope receiver so it fits the content slot of a Material Button, whose content
 * runs in a Row; 24 dp of horizontal padding keeps the text off the button's edges.
 */
internal val allowAccessButtonText: @Composable RowScope.() -> Unit =
    {
        Text(
            text = stringResource(id = R.string.allow_access),
            modifier = Modifier.padding(horizontal = 24.dp),
            fontWeight = FontWeight.SemiBold,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.subtitle2
        )
    }
