/*
 * Holds reusable composable lambdas for the verification code screen's slots: a placeholder and
 * three centered subtitle1 labels. Each label reads its text from string resources and its color
 * from MaterialTheme.
 */
package com.norrorio.android.ui.verification.pages.verificationcode

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.norrorio.android.R
import com.norrorio.android.ui.components.PlaceholderText

/**
 * Renders only the fixed placeholder text and holds no input state of its own.
 */
internal val phoneNumberTextField: @Composable () -> Unit = {
    PlaceholderText("000000")
}

/**
 * Has no receiver, so it fits slots typed as a plain composable, unlike the RowScope labels below.
 */
internal val backText: @Composable () -> Unit = {
    Text(
        text = stringResource(R.string.back),
        color = MaterialTheme.colors.onSurface,
        textAlign = TextAlign.Center,
        style = MaterialTheme.typography.subtitle1
    )
}
/**
 * The RowScope receiver matches the content slot type of Material buttons, and onPrimary keeps the
 * label readable on a primary-colored fill.
 */
internal val nextText: @Composable RowScope.() -> Unit = {
    Text(
        text = stringResource(R.string.next),
        color = MaterialTheme.colors.onPrimary,
        textAlign = TextAlign.Center, style = MaterialTheme.typography.subtitle1,
    )
}

/**
 * Unlike the other labels, it pads itself by 16dp horizontally and 8dp vertically and uses the
 * primary color.
 */
internal val retryButton: @Composable RowScope.() -> Unit = {
    Text(
        text = stringResource(R.string.retry_auth_button),
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
        color = MaterialTheme.colors.primary,
        textAlign = TextAlign.Center, style = MaterialTheme.typography.subtitle1,
    )
}
