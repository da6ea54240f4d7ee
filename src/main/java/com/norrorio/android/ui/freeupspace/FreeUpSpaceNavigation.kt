/*
 * Registers the free-up-space screen in a navigation graph under a fixed route, also reachable
 * through the internal deep-link pattern, and adds a NavController extension that navigates to
 * that route; the screen gets a Hilt view model and the caller's navigateUp.
 */
package com.norrorio.android.ui.freeupspace

import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.navDeepLink
import androidx.navigation.compose.composable
import com.norrorio.android.ui.navigation.DeepLinkPattern

const val freeUpSpaceRoute = "free_up_space_route"

fun NavController.navigateToFreeUpSpace() {
    navigate(freeUpSpaceRoute)
}

fun NavGraphBuilder.freeUpSpaceScreen(navigateUp: () -> Unit) {
    composable(
        freeUpSpaceRoute,
        deepLinks = listOf(
            navDeepLink { uriPattern = DeepLinkPattern.FreeUpSpace.internal },
        )
    ) {
        FreeUpSpaceRoute(
            freeUpSpaceViewModel = hiltViewModel(),
            navigateUp = navigateUp,
        )
    }
}
