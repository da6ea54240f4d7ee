/*
 * Holds one stored composable lambda that renders the localized fix-it label through
 * PrimaryButtonText, for use as RowScope button content.
 */
package com.norrorio.android.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.norrorio.android.R
import com.norrorio.android.ui.components.PrimaryButtonText

@Suppress("ClassName")
internal object ComposableSingletonsPremiumPaymentBoxKt {
    @JvmField
    val fixItButtonText: @Composable() (RowScope.() -> Unit) =
        {
            PrimaryButtonText(
                str = stringResource(R.string.fix_it)
            )
        }
}
