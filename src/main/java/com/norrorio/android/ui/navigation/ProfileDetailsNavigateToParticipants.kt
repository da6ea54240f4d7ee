/*
 * Wraps a NavController as a one-argument callback that hands each event id to
 * navigateToParticipants and keeps no other state.
 */
package com.norrorio.android.ui.navigation

import androidx.navigation.NavController
import com.norrorio.android.ui.inbox.event.navigateToParticipants

// Bound reference to NavController.navigateToParticipants.
internal class ProfileDetailsNavigateToParticipants(private val navController: NavController) : (String) -> Unit {
    override fun invoke(eventId: String) {
        navController.navigateToParticipants(eventId)
    }
}
