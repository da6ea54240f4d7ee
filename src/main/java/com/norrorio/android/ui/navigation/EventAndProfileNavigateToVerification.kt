/*
 * Zero-argument callback that opens verification through the held NavController, the same as
 * NavigateToVerification.
 */
package com.norrorio.android.ui.navigation

import androidx.navigation.NavController
import com.norrorio.android.ui.verification.navigateToVerification

internal class EventAndProfileNavigateToVerification(
    private val navController: NavController
) : () -> Unit {
    override fun invoke() {
        navController.navigateToVerification()
    }
}
