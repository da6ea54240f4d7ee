/*
 * No-argument callback that opens the free-up-space screen; it accepts any NavController, not only
 * a NavHostController.
 */
package com.norrorio.android.ui.navigation

import androidx.navigation.NavController
import com.norrorio.android.ui.freeupspace.navigateToFreeUpSpace

internal class NavigateToFreeUpSpace(
    private val navController: NavController
) : () -> Unit {
    override fun invoke() {
        navController.navigateToFreeUpSpace()
    }
}
