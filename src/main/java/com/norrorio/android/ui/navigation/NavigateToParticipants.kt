package com.norrorio.android.ui.navigation

import androidx.navigation.NavController
import com.norrorio.android.ui.inbox.event.navigateToParticipants

/**
 * Callback that takes an event id and opens the participants destination for that event through
 * the held NavController.
 */
internal class NavigateToParticipants(
    private val navController: NavController
) : (String) -> Unit {
    override fun invoke(eventId: String) = navController.navigateToParticipants(eventId)
}
