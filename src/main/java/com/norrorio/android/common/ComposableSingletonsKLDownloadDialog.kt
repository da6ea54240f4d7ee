/*
 * Provides four composable lambdas that fill the buttons of a download dialog with localized
 * labels for cancel, back, try again and done. Each is a RowScope extension, which matches the
 * content slot of Material buttons, and all share the subtitle1 text style.
 */
package com.norrorio.android.common

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.norrorio.android.R

/**
 * Fields on this object are initialized once, so each dialog that uses a label shares the same
 * lambda instance.
 */
internal object ComposableSingletonsKLDownloadDialog {
    /**
     * Cancel and done add 48dp of horizontal padding around the text, which widens their buttons
     * beyond the label length.
     */
    @kotlin.jvm.JvmField
    val cancelButtonText: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(id = R.string.cancel),
            textAlign = TextAlign.Center,
            modifier = Modifier.padding(horizontal = 48.dp),
            color = MaterialTheme.colors.onPrimary,
            style = MaterialTheme.typography.subtitle1
        )
    }

    /**
     * Back uses fixed black instead of the theme's onPrimary colour and sets no alignment, so its
     * contrast does not follow the primary colour.
     */
    @kotlin.jvm.JvmField
    val backButtonText: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(id = R.string.back),
            color = Color.Black,
            style = MaterialTheme.typography.subtitle1
        )
    }

    /**
     * Centred like cancel and done but without padding, so this button's width follows the label
     * length.
     */
    @kotlin.jvm.JvmField
    val tryAgainButtonText: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(id = R.string.try_again),
            textAlign = TextAlign.Center,
            color = MaterialTheme.colors.onPrimary,
            style = MaterialTheme.typography.subtitle1
        )
    }

    /**
     * Styled exactly like cancel; only the string resource differs.
     */
    @kotlin.jvm.JvmField
    val doneButtonText: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(id = R.string.done),
            textAlign = TextAlign.Center,
            modifier = Modifier.padding(horizontal = 48.dp),
            color = MaterialTheme.colors.onPrimary,
            style = MaterialTheme.typography.subtitle1
        )
    }
}
