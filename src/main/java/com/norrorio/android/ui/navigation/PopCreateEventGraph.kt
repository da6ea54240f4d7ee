/*
 * On invoke, pops the back stack through the "create_event_graph_route" entry, removing that entry
 * too, and keeps no state to restore later.
 */
package com.norrorio.android.ui.navigation

import androidx.navigation.NavHostController

internal class PopCreateEventGraph(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.popBackStack(
            route = "create_event_graph_route",
            inclusive = true,
            saveState = false,
        )
    }
}
