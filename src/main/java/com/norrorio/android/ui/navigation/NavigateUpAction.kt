package com.norrorio.android.ui.navigation

import androidx.navigation.NavHostController

/**
 * Zero-argument callback that calls navigateUp on the held NavHostController.
 */
internal class NavigateUpAction(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.navigateUp()
    }
}
