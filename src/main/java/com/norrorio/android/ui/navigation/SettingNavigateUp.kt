/*
 * Callback that navigates up through the held NavHostController, ignoring whether navigateUp
 * succeeded.
 */
package com.norrorio.android.ui.navigation

import androidx.navigation.NavHostController

internal class SettingNavigateUp(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.navigateUp()
    }
}
