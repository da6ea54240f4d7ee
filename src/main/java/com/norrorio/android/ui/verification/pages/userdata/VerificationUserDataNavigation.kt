/*
 * Adds the user-data screen to a navigation graph, builds its view model through Hilt and forwards
 * both navigation callbacks to the screen unchanged.
 */
package com.norrorio.android.ui.verification.pages.userdata

import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import androidx.navigation.navDeepLink

import com.norrorio.android.ui.navigation.DeepLinkPattern

/**
 * Serves as the start destination of the nested verification graph.
 */
internal const val verificationUserDataRoute = "verification_user_data_route"

fun NavGraphBuilder.verificationUserData(
    popBackStack: (route: String?, popUpToInclusive: Boolean?) -> Unit,
    toVerificationCodeFragment: (
        phoneLocalNumber: String,
        phoneFull: String,
        defaultValue: String,
    ) -> Unit,
) {
    // Besides its route, this screen also opens from any URI matching the internal
    // verification-flow deep-link pattern.
    composable(
        route = verificationUserDataRoute,
        deepLinks = listOf(
            navDeepLink { uriPattern = DeepLinkPattern.VerificationFlow.internal }
        ),
    ) {
        VerificationUserDataRoute(
            viewModel = hiltViewModel(),
            toVerificationCodeFragment = toVerificationCodeFragment,
            popBackStack = popBackStack,
        )
    }
}
