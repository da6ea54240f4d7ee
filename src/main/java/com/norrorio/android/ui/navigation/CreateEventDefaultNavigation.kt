/*
 * Wraps a NavHostController as a no-argument function that calls the create-event navigation
 * extension with no arguments.
 */
package com.norrorio.android.ui.navigation

import androidx.navigation.NavHostController
import com.norrorio.android.ui.directshare.createEvent.navigateToCreateEvent

internal class CreateEventDefaultNavigation(private val navController: NavHostController) :
    () -> Unit {
    override fun invoke() {
        navController.navigateToCreateEvent()
    }
}
