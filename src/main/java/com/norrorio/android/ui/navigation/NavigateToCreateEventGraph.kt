/*
 * No-argument callback that opens the event-creation navigation graph through the held
 * NavHostController, so callers need no reference to the controller.
 */
package com.norrorio.android.ui.navigation

import androidx.navigation.NavHostController
import com.norrorio.android.ui.directshare.createEvent.navigateToCreateEventGraph

internal class NavigateToCreateEventGraph(
    private val navController: NavHostController
) : () -> Unit {
    override fun invoke() {
        navController.navigateToCreateEventGraph()
    }
}
