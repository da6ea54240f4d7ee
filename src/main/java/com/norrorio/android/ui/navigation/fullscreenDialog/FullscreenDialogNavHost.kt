/*
 * Builds a navigation graph from the caller's builder and shows it in a NavHost. It then composes
 * FullscreenDialogHost with the navigator registered as "fullscreenDialog", so that navigator's
 * dialogs appear over the host.
 */
package com.norrorio.android.ui.navigation.fullscreenDialog

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.Navigator
import androidx.navigation.compose.NavHost
import androidx.navigation.createGraph

@Composable
fun FullscreenDialogNavHost(
    navController: NavHostController,
    startDestination: String,
    modifier: Modifier = Modifier,
    route: String? = null,
    builder: NavGraphBuilder.() -> Unit,
) {
    // The graph is rebuilt only when route, startDestination or builder changes, so other
    // recompositions reuse the same graph.
    val graph = remember(route, startDestination, builder) {
        navController.createGraph(
            startDestination = startDestination,
            route = route,
            builder = builder,
        )
    }

    NavHost(
        navController = navController,
        graph = graph,
        modifier = modifier,
    )

    // If the navigator under that name is not a FullscreenDialogNavigator, the function returns
    // here and no dialog host is composed.
    val navigator = navController
        .navigatorProvider
        .getNavigator<Navigator<*>>("fullscreenDialog") as? FullscreenDialogNavigator ?: return

    FullscreenDialogHost(dialogNavigator = navigator)
}
