package com.norrorio.android.ui.navigation

import androidx.navigation.NavHostController
import androidx.navigation.navOptions
import com.norrorio.android.ui.inbox.navigateToCollectionFeed

/**
 * Opens the collection feed and first pops any collection feed entry already on the stack, so the
 * new entry takes its place.
 */
internal class OpenCollectionFeed(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.navigateToCollectionFeed(
            navOptions(CollectionFeedPopUpOptions))
    }
}
