/*
 * Opens the upgrade screen through the held NavHostController as a no-argument callback, in the
 * same way NavigateToUpgrade does.
 */
package com.norrorio.android.ui.navigation

import androidx.navigation.NavHostController
import com.norrorio.android.ui.upgrade.navigateToUpgrade

internal class ProfileNavigateToUpgrade(
    private val navController: NavHostController
) : () -> Unit {
    override fun invoke() {
        navController.navigateToUpgrade()
    }
}
