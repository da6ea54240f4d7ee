/*
 * Callback that takes an event id and opens the add-participants destination for it through the
 * held NavController.
 */
package com.norrorio.android.ui.navigation

import androidx.navigation.NavController
import com.norrorio.android.ui.inbox.event.navigateToAddParticipants

internal class NavigateToAddParticipants(
    private val navController: NavController
) : (String) -> Unit {
    override fun invoke(eventId: String) = navController.navigateToAddParticipants(eventId)
}
