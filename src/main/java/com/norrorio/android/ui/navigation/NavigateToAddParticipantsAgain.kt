/*
 * Callback that takes an event id and opens add-participants for it, with the same body as
 * NavigateToAddParticipants.
 */
package com.norrorio.android.ui.navigation

import androidx.navigation.NavController
import com.norrorio.android.ui.inbox.event.navigateToAddParticipants

internal class NavigateToAddParticipantsAgain(private val navController: NavController) :
    (String) -> Unit {
    override fun invoke(eventId: String) = navController.navigateToAddParticipants(eventId)
}
