/*
 * Top app bar for the profile details screen, titled with the profile navigation string and
 * holding a back-arrow button.
 */
package com.norrorio.android.ui.profile.detail

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.norrorio.android.R
import com.norrorio.android.ui.components.KLIconButton
import com.norrorio.android.ui.components.KLTopAppBar

@ExperimentalMaterialApi
@Composable
fun ProfileDetailsTopBar(
    navigateUp: () -> Unit,
) {
    // The back button passes navigateUp straight through as its click handler.
    KLTopAppBar(
        title = stringResource(R.string.navigation_profile),
        navIcon = {
            KLIconButton(
                onClick = navigateUp,
                painter = painterResource(R.drawable.ic_arrow_back),
            )
        },
    )
}
