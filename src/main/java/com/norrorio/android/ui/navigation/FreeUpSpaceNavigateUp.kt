/*
 * No-argument callback that moves the held NavHostController up one level in its hierarchy.
 */
package com.norrorio.android.ui.navigation

import androidx.navigation.NavHostController

internal class FreeUpSpaceNavigateUp(
    private val navController: NavHostController
) : () -> Unit {
    override fun invoke() {
        navController.navigateUp()
    }
}
