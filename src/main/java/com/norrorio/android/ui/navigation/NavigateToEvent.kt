package com.norrorio.android.ui.navigation

import androidx.navigation.NavHostController
import com.norrorio.android.ui.inbox.event.navigateToEvent

/**
 * Adapts the controller to a String callback that takes the event id.
 */
internal class NavigateToEvent(
    private val navController: NavHostController
) : (String) -> Unit {
    override fun invoke(eventId: String) = navController.navigateToEvent(eventId)
}
