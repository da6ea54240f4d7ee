/*
 * No-argument callback that opens the collection feed, clearing the back stack through any
 * existing collection feed entry.
 */
package com.norrorio.android.ui.navigation

import androidx.navigation.NavHostController
import androidx.navigation.navOptions
import com.norrorio.android.ui.inbox.navigateToCollectionFeed
import kotlin.jvm.internal.Lambda

internal class FullScreenNavigateToCollectionFeed(private val navController: NavHostController) :
    Lambda<Unit>(0), () -> Unit {
    override fun invoke() {
        // navOptions builds the options by running FullScreenCollectionFeedOptions on a fresh
        // builder.
        navController.navigateToCollectionFeed(
            navOptions = navOptions(
                FullScreenCollectionFeedOptions
            )
        )
    }
}
