/*
 * Registers the collection feed destination and the call that navigates to it. The destination
 * answers two deep link patterns, so links to the collections and to a new collection both land
 * here. Its screen receives its own entry-scoped view model together with the activity-scoped
 * drawer view model, plus the navigation callbacks.
 */
package com.norrorio.android.ui.inbox

import androidx.compose.ui.platform.LocalContext
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavOptions
import androidx.navigation.compose.composable
import androidx.navigation.navDeepLink
import com.norrorio.android.findActivity
import com.norrorio.android.ui.MainDrawerActivity
import com.norrorio.android.ui.MainDrawerViewModel
import com.norrorio.android.ui.navigation.DeepLinkPattern

const val collectionFeedRoute = "collection_feed_route"

fun NavController.navigateToCollectionFeed(navOptions: NavOptions? = null) {
    // navOptions is passed through unchanged; a null value keeps the default navigation behaviour.
    navigate(collectionFeedRoute, navOptions)
}

/**
 * The events feed, the start destination. The "show" value of the new-collection deep link
 * reaches the view model as collectionFeedShow.
 */
fun NavGraphBuilder.collectionFeedScreen(
    openExternalLink: (String) -> Unit,
    openEvent: (String) -> Unit,
    navigateToVerification: () -> Unit,
    navigateToCreateGraph: () -> Unit,
    navigateToEventParticipants: (String) -> Unit,
) {
    composable(
        route = collectionFeedRoute,
        deepLinks = listOf(DeepLinkPattern.Collections, DeepLinkPattern.NewCollection).map {
            // Only the internal form of each pattern is registered as a deep link for this
            // destination.
            navDeepLink { uriPattern = it.internal }
        }
    ) {
        // The drawer's view model is the activity's, so the payment state is shared.
        val activity = LocalContext.current.findActivity() as MainDrawerActivity
        // This view model is scoped to the activity, so it outlives the feed entry. The cast above
        // throws if any other activity hosts this screen.
        val mainDrawerViewModel: MainDrawerViewModel = hiltViewModel(activity)
        CollectionFeedRoute(
            viewModel = hiltViewModel(),
            mainDrawerViewModel = mainDrawerViewModel,
            openExternalLink = openExternalLink,
            openEvent = openEvent,
            navigateToVerification = navigateToVerification,
            navigateToCreateGraph = navigateToCreateGraph,
            navigateToEventParticipants = navigateToEventParticipants
        )
    }
}
