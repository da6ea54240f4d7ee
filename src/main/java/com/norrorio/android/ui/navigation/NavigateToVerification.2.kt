package com.norrorio.android.ui.navigation

import androidx.navigation.NavController
import com.norrorio.android.ui.verification.navigateToVerification

internal class NavigateToVerification(
    private val navController: NavController
) : () -> Unit {
    /**
     * Takes a plain NavController, unlike most siblings, which need NavHostController.
     */
    override fun invoke() {
        navController.navigateToVerification()
    }
}
