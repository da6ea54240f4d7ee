/*
 * Holds one composable lambda that renders an upper-cased report label for an error-screen button;
 * the object creates it once, so every caller reuses the same instance.
 */
package com.norrorio.android.common

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.norrorio.android.R
import java.util.Locale

internal object ComposableSingletonsErrorScreen {
    // Label of the report button on the error screen
    @kotlin.jvm.JvmField
    val reportButtonText: @Composable RowScope.() -> Unit = {
        val error = stringResource(R.string.settings_report).toUpperCase(Locale.ROOT)
        Text(
            text = error,
            style = MaterialTheme.typography.button
        )
    }
}
