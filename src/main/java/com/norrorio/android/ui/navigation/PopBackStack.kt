/*
 * Callback that pops the top back stack entry, ignoring whether anything was popped.
 */
package com.norrorio.android.ui.navigation

import androidx.navigation.NavHostController

internal class PopBackStack(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.popBackStack()
    }
}
