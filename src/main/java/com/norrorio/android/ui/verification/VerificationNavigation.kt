/*
 * Registers the verification flow as a nested navigation graph of three screens and lets callers
 * open it. Every screen gets the same back-navigation callback, while each forward callback goes
 * only to the screen that uses it.
 */
package com.norrorio.android.ui.verification

import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.navigation

import com.norrorio.android.ui.verification.pages.userdata.verificationUserData
import com.norrorio.android.ui.verification.pages.userdata.verificationUserDataRoute
import com.norrorio.android.ui.verification.pages.verificationcode.verificationCodeScreen
import com.norrorio.android.ui.verification.pages.verificationsuccess.verificationSuccessScreen

internal const val verificationGraphRoute = "verification_graph_route"

/**
 * Navigating to the graph route lands on the graph's start destination, the user-data screen,
 * rather than naming a screen route directly.
 */
fun NavController.navigateToVerification() = navigate(verificationGraphRoute)

fun NavGraphBuilder.verificationFlowGraph(
    navigateUp: (route: String?, popUpToInclusive: Boolean?) -> Unit,
    toVerificationCodeFragment: (
        phoneLocalNumber: String,
        phoneFull: String,
        defaultValue: String,
    ) -> Unit,
    onVerificationSuccess: () -> Unit,
) {
    navigation(
        route = verificationGraphRoute,
        startDestination = verificationUserDataRoute,
    ) {
        verificationUserData(
            popBackStack = navigateUp,
            toVerificationCodeFragment = toVerificationCodeFragment,
        )
        // This screen receives only the back and success callbacks, so where success leads is
        // decided by the caller of verificationFlowGraph.
        verificationCodeScreen(
            popBackStack = navigateUp,
            onVerificationSuccess = onVerificationSuccess,
        )
        verificationSuccessScreen(
            popBackStack = navigateUp,
        )
    }
}
