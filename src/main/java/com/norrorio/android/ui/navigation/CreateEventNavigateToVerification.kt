/*
 * Wraps a NavController as a no-argument callback that opens verification, so callers can trigger
 * it without holding the controller.
 */
package com.norrorio.android.ui.navigation

import androidx.navigation.NavController
import com.norrorio.android.ui.verification.navigateToVerification

internal class CreateEventNavigateToVerification(
    private val navController: NavController
) : () -> Unit {
    override fun invoke() {
        navController.navigateToVerification()
    }
}
