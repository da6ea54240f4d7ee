/*
 * Exposes a reusable composable that draws the app's top bar, titled with the profile navigation
 * string resource.
 */
package com.norrorio.android.ui.profile

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.norrorio.android.R
import com.norrorio.android.ui.components.KLTopAppBar

public val profileTopBar: @Composable () -> Unit = @Composable {
    KLTopAppBar(title = stringResource(R.string.navigation_profile))
}
