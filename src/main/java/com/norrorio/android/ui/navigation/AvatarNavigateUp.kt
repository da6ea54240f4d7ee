/*
 * Callback that calls navigateUp on the held NavHostController when invoked.
 */
package com.norrorio.android.ui.navigation

import androidx.navigation.NavHostController

internal class AvatarNavigateUp(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.navigateUp()
    }
}
