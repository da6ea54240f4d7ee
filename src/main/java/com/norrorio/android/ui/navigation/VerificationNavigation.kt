package com.norrorio.android.ui.navigation

import androidx.navigation.NavController
import com.norrorio.android.ui.verification.navigateToVerification

/**
 * Takes a plain NavController, not a NavHostController, so any controller works.
 */
internal class VerificationNavigation(
    private val navController: NavController,
) : () -> Unit {
    override fun invoke() = navController.navigateToVerification()
}
