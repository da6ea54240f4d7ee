/*
 * Registers a navigation destination that, unless a forced app update is pending, shows the screen
 * that replays the stored delayed deep link; navigateToDelayedDeepLink opens that same route
 * string.
 */
package com.norrorio.android.start.delayeddeeplink

import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable

import com.norrorio.android.ui.app.NorrorioAppState

const val DELAYED_DEEP_LINK_ROUT = "delayed_deep_link_rout"

fun NavController.navigateToDelayedDeepLink() {
    this.navigate(DELAYED_DEEP_LINK_ROUT)
}

fun NavGraphBuilder.delayedDeepLink(
    appState: NorrorioAppState,
) {
    composable(route = DELAYED_DEEP_LINK_ROUT) {
        // Only route the deep link when no forced app update is pending
        if (appState.appIsNotUpdate != true) {
            val viewModel: DelayedDeepLinkViewModel = hiltViewModel()
            DelayedDeepLinkRoute(deepLinkViewModel = viewModel)
        }
    }
}
