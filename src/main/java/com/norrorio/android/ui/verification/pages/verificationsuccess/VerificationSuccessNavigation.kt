/*
 * Navigation to this page and its registration in the graph use the same route constant, so the
 * two always match.
 */
package com.norrorio.android.ui.verification.pages.verificationsuccess

import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable

internal const val verificationSuccessRoute = "verification_success_route"

fun NavController.navigateToVerificationSuccess() {
    this.navigate(verificationSuccessRoute)
}

/**
 * The popBackStack lambda is passed on unchanged to VerificationSuccessRoute.
 */
fun NavGraphBuilder.verificationSuccessScreen(
    popBackStack: (route: String, inclusive: Boolean) -> Unit
) {
    composable(route = verificationSuccessRoute) {
        VerificationSuccessRoute(popBackStack)
    }
}
