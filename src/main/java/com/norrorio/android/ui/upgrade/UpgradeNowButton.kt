/*
 * Defines the label for an upgrade-now button as a RowScope lambda, so it can be passed straight
 * into a Material button's content slot.
 */
package com.norrorio.android.ui.upgrade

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
import com.norrorio.android.common.theme.lead1

/**
 * The 56dp horizontal padding makes the button wider than its text. SemiBold overrides the weight
 * in the theme's lead1 style.
 */
val upgradeNowButton: @Composable RowScope.() -> Unit = {
    Text(
        text = stringResource(id = R.string.upgrade_now_button),
        modifier = Modifier.padding(horizontal = 56.dp, vertical = 8.dp),
        fontWeight = FontWeight.SemiBold,
        textAlign = TextAlign.Center,
        style = MaterialTheme.typography.lead1
    )
}
