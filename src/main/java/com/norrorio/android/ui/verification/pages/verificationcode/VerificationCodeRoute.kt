/*
 * Connects VerificationCodeViewModel to the screen. It collects the verification state and passes
 * it, with the phone number and the view model's verify callbacks, to VerificationCodeMainView,
 * then overlays a progress dialog while loading.
 */
package com.norrorio.android.ui.verification.pages.verificationcode

import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.norrorio.android.common.KLProgressDialog
import com.norrorio.android.ui.KLSystemBarsColorSideEffect

@Composable
fun VerificationCodeRoute(
    viewModel: VerificationCodeViewModel,
    popBackStack: (String?, Boolean?) -> Unit,
    onSuccess: () -> Unit,
) {
    // Both system bars take the background color so they blend with the screen.
    KLSystemBarsColorSideEffect(
        MaterialTheme.colors.background,
        MaterialTheme.colors.background
    )

    // collectAsState recomposes this route on each new state, which refreshes both the main view
    // and the loading check below.
    val state by viewModel.verificationState.collectAsState()
    val phoneNum = viewModel.phoneNum

    VerificationCodeMainView(
        state,
        phoneNum,
        viewModel::verifyPhoneNumber,
        viewModel::verifyCode,
        popBackStack,
        onSuccess
    )

    // Drawn after the main view, so the dialog sits over it only while state.loading is true and
    // disappears with the next state that clears it.
    if (state.loading) {
        KLProgressDialog(Modifier.padding(16.dp))
    }
}
