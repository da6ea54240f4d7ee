/*
 * Maps each login-completion State to UI: a loading screen, error screens for network and unknown
 * failures, a one-time return to login on success, or, for a changed user, opening the new login
 * URL and then clearing all app user data. The Activity is passed in both to open the link and to
 * reach ActivityManager.
 */
package com.norrorio.android.start.login

import android.app.Activity
import android.app.ActivityManager
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.core.content.ContextCompat
import com.norrorio.android.R
import com.norrorio.android.common.ErrorScreen
import com.norrorio.android.common.LoadingScreen
import com.norrorio.android.logging.logger
import com.norrorio.android.start.login.CompleteLoginViewModel.State
import com.norrorio.android.ui.openExternalLink

@Composable
fun CompleteLoginContent(
    state: State,
    navigateToLogin: () -> Unit,
    onReportError: () -> Unit,
    activity: Activity,
) {
    val logger = logger("CompleteLoginContent")
    Surface(modifier = Modifier.fillMaxSize()) {
        when (state) {
            State.Loading -> {
                LoadingScreen()
            }
            // Both error states share the same retry and report handlers and differ only in
            // message text.
            State.NetworkError -> {
                ErrorScreen(
                    onRetry = navigateToLogin,
                    onReport = onReportError,
                    text = stringResource(R.string.no_connection),
                )
            }

            State.UnknownError -> {
                ErrorScreen(
                    onRetry = navigateToLogin,
                    onReport = onReportError,
                    text = stringResource(R.string.generic_operation_failed),
                )
            }

            State.Success -> {
                // Keyed on Unit, so navigateToLogin runs once when Success enters composition
                // rather than on every recomposition.
                LaunchedEffect(Unit) {
                    navigateToLogin()
                }
            }

            is State.UserChanged -> {
                logger.info("different user logged in")
                // The link is launched before the wipe because clearApplicationUserData stops the
                // app.
                activity.openExternalLink(state.loginUrl)
                clearAppData(activity)
            }
        }
    }
}

/**
 * If ActivityManager cannot be obtained, getSystemService returns null and nothing is cleared.
 */
private fun clearAppData(activity: Activity) {
    ContextCompat.getSystemService(activity, ActivityManager::class.java)?.clearApplicationUserData()
}
