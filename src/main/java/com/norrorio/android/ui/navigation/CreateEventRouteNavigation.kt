/*
 * Like the no-argument create-event wrapper, but every invoke passes the fixed string
 * "create_event_route" to the same navigation extension.
 */
package com.norrorio.android.ui.navigation

import androidx.navigation.NavHostController
import com.norrorio.android.ui.directshare.createEvent.navigateToCreateEvent

internal class CreateEventRouteNavigation(private val navController: NavHostController) :
    () -> Unit {
    override fun invoke() = navController.navigateToCreateEvent("create_event_route")
}
