/*
 * Registers the full screen media viewer and the call that opens it at a timeline position. The
 * screen gets its view model along with the share, upgrade, event and back callbacks.
 */
package com.norrorio.android.ui.fullscreen

import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument

const val fullScreenRoute = "full_screen_route"

/**
 * index is the position in the device timeline, read by FullScreenViewModel as "position".
 */
fun NavController.navigateToFullScreen(index: Int) {
    // For example, index 4 builds full_screen_route/4, which fills the {position} path argument
    // declared below.
    navigate("$fullScreenRoute/$index")
}

fun NavGraphBuilder.fullScreenView(
    openShareGraphWithReference: (List<String>) -> Unit,
    openShareGraphWithId: (List<Long>) -> Unit,
    popBackStack: () -> Unit,
    navigateToUpgrade: () -> Unit,
    onViewEvent: () -> Unit,
) {
    // position is a required IntType path argument, so a path segment that is not a number does
    // not match this destination.
    composable(
        route = "$fullScreenRoute/{position}",
        arguments = listOf(navArgument("position") { type = NavType.IntType }),
    ) {
        FullScreenRoute(
            fullScreenViewModel = hiltViewModel(),
            openShareGraphWithReference = openShareGraphWithReference,
            openShareGraphWithId = openShareGraphWithId,
            popBackStack = popBackStack,
            navigateToUpgrade = navigateToUpgrade,
            onViewEvent = onViewEvent,
        )
    }
}
