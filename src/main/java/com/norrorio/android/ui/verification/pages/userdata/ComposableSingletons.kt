/*
 * Holds fixed composable lambdas used as slot content on the user-data screen: input placeholders,
 * a dropdown icon and the next-button label.
 */
package com.norrorio.android.ui.verification.pages.userdata

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign

import com.norrorio.android.R
import com.norrorio.android.ui.components.PlaceholderText

internal val nameInputPlaceholder: @Composable () -> Unit = {
    PlaceholderText(stringResource(R.string.john_doe))
}

/**
 * contentDescription is null, so accessibility services do not announce this icon.
 */
internal val dropdownIcon: @Composable () -> Unit = {
    Icon(painterResource(R.drawable.ic_down_arrow), contentDescription = null)
}

internal val phoneInputPlaceholder: @Composable () -> Unit = {
    PlaceholderText(stringResource(R.string.phone))
}

/**
 * The RowScope receiver lets this lambda fill a Row-based slot such as a button's content, and the
 * text uses onPrimary, the theme color meant for content drawn on primary.
 */
internal val nextButtonContent: @Composable RowScope.() -> Unit = {
    Text(
        text = stringResource(R.string.next),
        color = MaterialTheme.colors.onPrimary,
        textAlign = TextAlign.Center,
        style = MaterialTheme.typography.subtitle1
    )
}
