package com.norrorio.android.ui.navigation

import androidx.navigation.NavController
import com.norrorio.android.ui.verification.navigateToVerification

// Bound reference to NavController.navigateToVerification.
internal class DirectShareNavigateToVerification(private val navController: NavController) : () -> Unit {
    /**
     * navigateToVerification runs with only the bound controller and no other arguments.
     */
    override fun invoke() {
        navController.navigateToVerification()
    }
}
