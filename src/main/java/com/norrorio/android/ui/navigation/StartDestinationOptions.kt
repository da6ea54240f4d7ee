/*
 * Nav options tied to one controller: pop back to the graph's start destination, save the popped
 * state, and avoid duplicate top entries.
 */
package com.norrorio.android.ui.navigation

import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder

internal class StartDestinationOptions(
    private val navController: NavHostController
) : (NavOptionsBuilder) -> Unit {
    override fun invoke(navOptions: NavOptionsBuilder) {
        // The start destination id is read from the graph at call time, not when the object is
        // built.
        navOptions.popUpTo(
            navController.graph.findStartDestination().id,
            PopUpToSaveState
        )
        // When the target is already on top, no second copy of it is added.
        navOptions.launchSingleTop = true
    }
}
