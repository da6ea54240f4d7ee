/*
 * No-argument callback that builds NavOptions from NavigateToCollectionFeedOptions and navigates
 * to the collection feed with them.
 */
package com.norrorio.android.ui.navigation

import androidx.navigation.NavHostController
import androidx.navigation.navOptions
import com.norrorio.android.ui.inbox.navigateToCollectionFeed

internal class NavigateToCollectionFeed(
    private val navController: NavHostController
) : () -> Unit {
    override fun invoke() {
        // The options are built anew on each call rather than stored.
        val collectionNavOptions =
            navOptions(NavigateToCollectionFeedOptions)
        navController.navigateToCollectionFeed(collectionNavOptions)
    }

}
