/*
 * No-argument callback that moves the held NavHostController up one level.
 */
package com.norrorio.android.ui.navigation

import androidx.navigation.NavHostController

internal class NavigateUp(
    private val navController: NavHostController
) : () -> Unit {
    override fun invoke() {
        navController.navigateUp()
    }
}
