/*
 * No-argument callback that navigates to the collection feed after popping the back stack down to
 * and including any existing feed entry.
 */
package com.norrorio.android.ui.navigation

import androidx.navigation.NavHostController
import androidx.navigation.navOptions
import com.norrorio.android.ui.inbox.navigateToCollectionFeed

internal class NavigateToCollectionFeedInclusive(
    private val navController: NavHostController
) : () -> Unit {
    override fun invoke() {
        // Inclusive pop, so a new feed does not sit above an old one.
        val collectionNavOptions =
            navOptions(CollectionFeedInclusivePopUp)
        navController.navigateToCollectionFeed(collectionNavOptions)
    }

}
