/*
 * Connects the user-data view model to its view: the current state and the phone-verification
 * action flow down, and the navigation callbacks pass through unchanged.
 */
package com.norrorio.android.ui.verification.pages.userdata

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState

import com.norrorio.android.ui.KLSystemBarsColorSideEffect

@Composable
fun VerificationUserDataRoute(
    viewModel: VerificationUserDataViewModel,
    toVerificationCodeFragment: (
        phoneLocalNumber: String,
        phoneFull: String,
        defaultValue: String,
    ) -> Unit,
    popBackStack: (route: String?, popUpToInclusive: Boolean?) -> Unit,
) {
    // Sets both system bars to the theme background color when this screen is composed.
    KLSystemBarsColorSideEffect(
        statusBarColor = MaterialTheme.colors.background,
        navBarColor = MaterialTheme.colors.background,
    )

    // collectAsState recomposes the view whenever userDataState emits a new value, and the method
    // reference means the view never holds the view model itself.
    VerificationUserDataMainView(
        state = viewModel.userDataState.collectAsState().value,
        toVerificationCodeFragment = toVerificationCodeFragment,
        popBackStack = popBackStack,
        verifyPhoneNumber = viewModel::verifyPhoneNumber
    )
}
