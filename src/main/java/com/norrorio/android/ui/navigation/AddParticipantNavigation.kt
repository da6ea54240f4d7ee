/*
 * Wraps a NavHostController as a String-taking function; each call forwards the given route to the
 * add-participant navigation extension.
 */
package com.norrorio.android.ui.navigation

import androidx.navigation.NavHostController
import com.norrorio.android.ui.directshare.createEvent.navigateToCreateEventAddParticipant

internal class AddParticipantNavigation(private val navController: NavHostController) :
    (String) -> Unit {
    override fun invoke(route: String) {
        navController.navigateToCreateEventAddParticipant(route)
    }
}
