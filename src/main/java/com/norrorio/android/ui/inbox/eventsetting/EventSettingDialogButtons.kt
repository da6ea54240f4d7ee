/*
 * Defines label content for dialog buttons: black cancel text and theme-colored yes and deactivate
 * text. Each lambda only draws a Text in the button typography, and the caller supplies the button
 * and its click handling.
 */
package com.norrorio.android.ui.inbox.eventsetting

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import com.norrorio.android.R

/**
 * Has no alignment modifier, so it sits where the surrounding row places it.
 */
internal val cancelTextButton: @Composable() (RowScope.() -> Unit) = {
    Text(
        text = stringResource(R.string.cancel), color = Color.Black, style = MaterialTheme.typography.button
    )
}

/**
 * Centers vertically through the RowScope receiver and uses onPrimary so it stays readable on a
 * primary-colored button.
 */
internal val yesButton: @Composable() (RowScope.() -> Unit) = {
    Text(
        text = stringResource(R.string.yes),
        modifier = Modifier.align(Alignment.CenterVertically),
        color = MaterialTheme.colors.onPrimary,
        textAlign = TextAlign.Center,
        style = MaterialTheme.typography.button
    )
}

/**
 * Draws the same cancel label as cancelTextButton.
 */
internal val cancelTextButtonCopy: @Composable() (RowScope.() -> Unit) = {
    Text(
        text = stringResource(R.string.cancel), color = Color.Black, style = MaterialTheme.typography.button
    )
}

/**
 * Uses the same layout and colors as yesButton, with the deactivate string.
 */
internal val deactivateButton: @Composable() (RowScope.() -> Unit) = {
    Text(
        text = stringResource(R.string.deactivate),
        modifier = Modifier.align(Alignment.CenterVertically),
        color = MaterialTheme.colors.onPrimary,
        textAlign = TextAlign.Center,
        style = MaterialTheme.typography.button
    )
}
