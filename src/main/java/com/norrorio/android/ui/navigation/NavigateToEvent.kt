/*
 * Opens an event: by id alone, or by collection id with a snackbar value and extra back-stack
 * options.
 */
package com.norrorio.android.ui.navigation

import androidx.navigation.NavHostController
import androidx.navigation.navOptions
import com.norrorio.android.ui.inbox.event.navigateToEvent

internal class NavigateToEvent(
    private val navController: NavHostController
) : (String) -> Unit, (String, String) -> Unit {
    /**
     * This single-id path passes no nav options.
     */
    override fun invoke(eventId: String) = navController.navigateToEvent(eventId)

    override fun invoke(collectionId: String, showSnackBar: String) {
        // Only the two-argument path builds options, and it builds them from
        // CollectionFeedExclusivePopUp.
        val collectionNavOptions =
            navOptions(CollectionFeedExclusivePopUp)
        navController.navigateToEvent(collectionId, showSnackBar, collectionNavOptions)
    }
}
