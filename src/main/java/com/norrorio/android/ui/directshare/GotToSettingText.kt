/*
 * Renders the got_to_setting string as subtitle text, callable only within a Row because of its
 * RowScope receiver.
 */
package com.norrorio.android.ui.directshare

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.norrorio.android.R

@Composable
fun RowScope.GotToSettingText() {
    // Only the style is set, so colour and alignment fall back to defaults.
    Text(
        style = MaterialTheme.typography.subtitle1,
        text = stringResource(R.string.got_to_setting)
    )
}
