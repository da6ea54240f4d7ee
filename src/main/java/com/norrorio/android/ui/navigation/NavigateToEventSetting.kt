package com.norrorio.android.ui.navigation

import androidx.navigation.NavController
import com.norrorio.android.ui.inbox.event.navigateToEventSetting

/**
 * Callback that takes an event id and opens the settings destination for that event through the
 * held NavController.
 */
internal class NavigateToEventSetting(
    private val navController: NavController
) : (String) -> Unit {
    override fun invoke(eventId: String) = navController.navigateToEventSetting(eventId)
}
