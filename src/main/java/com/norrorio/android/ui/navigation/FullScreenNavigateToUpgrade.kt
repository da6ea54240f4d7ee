/*
 * Holds a NavHostController and, when invoked, navigates it to the upgrade screen wherever a
 * no-argument callback is expected.
 */
package com.norrorio.android.ui.navigation

import androidx.navigation.NavHostController
import com.norrorio.android.ui.upgrade.navigateToUpgrade

// Bound reference to NavController.navigateToUpgrade with default NavOptions.
internal class FullScreenNavigateToUpgrade(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.navigateToUpgrade()
    }
}
