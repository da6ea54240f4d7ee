/*
 * Connects the login view model to the Compose login screen. It renders the collected state and
 * passes view-model actions to LoginContent as callbacks. A separate collector opens each emitted
 * URL externally and turns a missing browser into an error state.
 */
package com.norrorio.android.start.login

import android.content.ActivityNotFoundException
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.LocalContext
import com.norrorio.android.AnalyticsNames
import com.norrorio.android.findActivity
import com.norrorio.android.logging.Analytics
import com.norrorio.android.ui.openExternalLink

@Composable
internal fun LoginRoute(
    viewModel: LoginViewModel,
    navigateToSync: () -> Unit,
    analytics: Analytics
) {
    val state by viewModel.state.collectAsState()
    val activity = LocalContext.current.findActivity()

    // Keyed on Unit, so the URL collector starts once on entering composition, not on each
    // recomposition.
    LaunchedEffect(Unit) {
        viewModel.urlActions.collect { action ->
            try {
                activity.openExternalLink(action.url)
                // Logged only after the link opened successfully.
                analytics.logCurrentScreen(AnalyticsNames.LOGIN.value)
            } catch (e: ActivityNotFoundException) {
                viewModel.setBrowserNotFoundError()
            }
        }
    }

    LoginContent(
        state = state,
        onRetry = viewModel::retry,
        onReportError = viewModel::reportError,
        onRegister = viewModel::register,
        onLogin = viewModel::login,
        onShowPrivacyPolicy = viewModel::showPrivacyPolicy,
        navigateToSync = navigateToSync,
        analytics = analytics
    )
}
