/*
 * Declares the start-verification destination of a Compose navigation graph and a NavController
 * helper that opens it; both use the one route string, so changing it in one place only would
 * break navigation. It also watches a fragment result so the screen can learn that verification
 * was shown.
 */
package com.norrorio.android.start.startverification

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.fragment.app.FragmentManager
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavOptions
import androidx.navigation.compose.composable
import com.norrorio.android.util.getResultState

const val startVerificationRoute = "startVerification_route"

fun NavController.navigateToStartVerification(navOptions: NavOptions? = null) {
    this.navigate(startVerificationRoute, navOptions)
}

fun NavGraphBuilder.startVerificationScreen(
    navigateToVerification: () -> Unit,
    navigateToDelayedDeepLink: () -> Unit
) {
    composable(route = startVerificationRoute) {
        StartVerificationRoute(
            viewModel = hiltViewModel(),
            navigateToVerification = navigateToVerification,
            navigateToDelayedDeepLink = navigateToDelayedDeepLink
        )
    }
}

@Composable
fun FragmentManager.getStartVerificationResult(
    setVerificationIsShown: () -> Unit
) {
    val verificationResult by getResultState(resultKey = "VERIFICATION_REQUEST_KEY")
    // The callback fires only once the verification result bundle key appears under the request
    // key "VERIFICATION_REQUEST_KEY".
    if (verificationResult.containsKey("VERIFICATION_RESULT_BUNDLE_KEY")) {
        // Keyed on Unit, the effect calls the callback once while this branch stays in
        // composition, not on every recomposition.
        LaunchedEffect(Unit) {
            setVerificationIsShown()
        }
    }
}
