package com.norrorio.android.ui.navigation

import androidx.navigation.NavController
import com.norrorio.android.ui.verification.navigateToVerification

// Bound reference to NavController.navigateToVerification.
internal class DirectShareNavigateToVerification(private val receiver: Any?) : () -> Unit {
    /**
     * The receiver must be a NavController; with arity 0, navigateToVerification runs with only
     * the bound controller and no other arguments.
     */
    override fun invoke() {
        (receiver as NavController).navigateToVerification()
    }
}
