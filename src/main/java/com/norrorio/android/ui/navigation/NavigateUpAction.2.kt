package com.norrorio.android.ui.navigation

import androidx.navigation.NavHostController

/**
 * Wraps navigateUp as a no-argument callback for screens without navController access.
 */
internal class NavigateUpAction(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.navigateUp()
    }
}
