/*
 * Picks the screen to show for the login view model's current state, with one branch for each
 * LoginState value. The error states share ErrorScreen with the same retry and report callbacks
 * and differ only in message text. NEED_LOGIN shows the welcome screen with the state's CMS info
 * and design variant, and ALREADY_LOGGED_IN draws nothing and navigates to sync.
 */
package com.norrorio.android.start.login

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.res.stringResource
import com.norrorio.android.R
import com.norrorio.android.common.ErrorScreen
import com.norrorio.android.common.LoadingScreen
import com.norrorio.android.logging.Analytics
import com.norrorio.android.logging.logger

@Composable
fun LoginContent(
    state: LoginViewModel.State,
    onRetry: () -> Unit,
    onReportError: () -> Unit,
    onRegister: () -> Unit,
    onLogin: () -> Unit,
    onShowPrivacyPolicy: () -> Unit,
    navigateToSync: () -> Unit,
    analytics: Analytics
) {
    val log = logger("LoginContent")
    when (state.loginState) {
        LoginViewModel.LoginState.LOADING -> {
            LoadingScreen()
        }
        LoginViewModel.LoginState.ALREADY_LOGGED_IN -> {
            log.info("Navigating to login")
            // Keyed on Unit, the effect runs navigateToSync once while this branch stays in
            // composition, not on every recomposition; leaving and re-entering the branch runs it
            // again.
            LaunchedEffect(Unit) {
                navigateToSync()
            }
        }
        LoginViewModel.LoginState.NETWORK_ERROR -> {
            ErrorScreen(
                onRetry = onRetry,
                onReport = onReportError,
                text = stringResource(R.string.no_connection)
            )
        }
        LoginViewModel.LoginState.UNKNOWN_ERROR -> {
            ErrorScreen(
                onRetry = onRetry,
                onReport = onReportError,
                text = stringResource(R.string.generic_operation_failed)
            )
        }
        // This state reuses the same retry and report callbacks, with the browser-not-found
        // message as the only difference.
        LoginViewModel.LoginState.ACTIVITY_NOT_FOUND_ERROR -> {
            ErrorScreen(
                onRetry = onRetry,
                onReport = onReportError,
                text = stringResource(R.string.browser_not_found_error_message)
            )
        }
        LoginViewModel.LoginState.NEED_LOGIN -> {
            // analytics is named in its own parameter position, which Kotlin requires before the
            // positional arguments that follow it; reordering WelcomeScreen's parameters would
            // break this call.
            WelcomeScreen(
                onRegister,
                onLogin,
                onShowPrivacyPolicy,
                analytics = analytics,
                state.cmsInfo,
                state.designVariant
            )
        }
    }
}
