package com.norrorio.android.ui.navigation

import androidx.navigation.NavHostController
import com.norrorio.android.ui.inbox.event.navigateToEvent

// Bound reference to NavHostController.navigateToEvent, leaving the optional arguments at their defaults.
internal class ProfileDetailsNavigateToEvent(private val navController: NavHostController) : (String) -> Unit {
    /**
     * Arity 1 exposes only the first String; the second String and the NavOptions in the signature
     * cannot be set through this callback.
     */
    override fun invoke(eventId: String) {
        navController.navigateToEvent(eventId)
    }
}
