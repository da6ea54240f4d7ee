/*
 * Connects CompleteLoginViewModel to CompleteLoginContent by observing the view model's state,
 * forwarding error reports to the view model and supplying the hosting activity.
 */
package com.norrorio.android.start.login

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.LocalContext
import com.norrorio.android.findActivity

@Composable
fun CompleteLoginRoute(
    viewModel: CompleteLoginViewModel,
    navigateToLogin: () -> Unit,
) {
    // Each new state value recomposes the content with it.
    val state by viewModel.state.collectAsState()
    CompleteLoginContent(
        state = state,
        navigateToLogin = navigateToLogin,
        onReportError = viewModel::reportError,
        activity = LocalContext.current.findActivity(),
    )
}
