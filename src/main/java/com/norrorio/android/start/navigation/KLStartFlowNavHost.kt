package com.norrorio.android.start.navigation

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.norrorio.android.logging.Analytics
import com.norrorio.android.start.delayeddeeplink.delayedDeepLink
import com.norrorio.android.start.delayeddeeplink.navigateToDelayedDeepLink
import com.norrorio.android.start.login.completeLoginScreen
import com.norrorio.android.start.login.loginScreen
import com.norrorio.android.start.login.navigateToLogin
import com.norrorio.android.start.startverification.navigateToStartVerification
import com.norrorio.android.start.startverification.startVerificationScreen
import com.norrorio.android.start.sync.navigateToSync
import com.norrorio.android.start.sync.syncScreen
import com.norrorio.android.ui.app.NorrorioAppState
import com.norrorio.android.ui.navigation.fullscreenDialog.FullscreenDialogNavHost
import com.norrorio.android.ui.verification.navigateToVerification
import com.norrorio.android.ui.verification.pages.verificationcode.navigateToVerificationCode
import com.norrorio.android.ui.verification.pages.verificationsuccess.navigateToVerificationSuccess
import com.norrorio.android.ui.verification.verificationFlowGraph

/**
 * This component is the calling surface for the rest of the KL start flow, maintaining a nav host onto which
 * all of the screen [Composable]s are installed.
 *
 * @param appState The shared application app state to be passed to each screen.
 */
@Composable
fun KLStartFlowNavHost(
    appState: NorrorioAppState,
    modifier: Modifier = Modifier,
    analytics: Analytics,
) {
    val navController = appState.navController
    // The start destination string must match a route registered by one of the screens below, or
    // the graph has no valid entry point.
    FullscreenDialogNavHost(navController = navController, startDestination = "login_route", modifier) {
        // Screens get navigation as method references on the one controller, so none of them holds
        // the controller itself.
        syncScreen(
            navController::navigateToLogin,
            navController::navigateToStartVerification
        )
        startVerificationScreen(
            navController::navigateToVerification,
            navController::navigateToDelayedDeepLink
        )
        loginScreen(navController::navigateToSync, analytics)
        completeLoginScreen(navController::navigateToLogin)
        // Only this screen receives the whole app state rather than navigation callbacks.
        delayedDeepLink(appState)
        verificationFlowGraph(
            { route, inclusive ->
                // Pop up to the given route when one is given, otherwise pop the top entry
                if (route != null && inclusive != null) {
                    // If the route is not on the back stack, nothing is popped.
                    navController.popBackStack(route, inclusive)
                } else {
                    // Also reached when a route is given but inclusive is null; only the top entry
                    // is removed then.
                    navController.popBackStack()
                }
            },
            { phoneNum, jobId, name ->
                navController.navigateToVerificationCode(phoneNum, jobId, name)
            },
            { navController.navigateToVerificationSuccess() }
        )
    }
}
