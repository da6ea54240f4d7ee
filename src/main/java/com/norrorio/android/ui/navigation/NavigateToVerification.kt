package com.norrorio.android.ui.navigation

import androidx.navigation.NavController
import com.norrorio.android.ui.verification.navigateToVerification

/**
 * Zero-argument callback that opens verification, with the same body as
 * EventAndProfileNavigateToVerification.
 */
internal class NavigateToVerification(
    private val navController: NavController
) : () -> Unit {
    override fun invoke() {
        navController.navigateToVerification()
    }
}
