package com.norrorio.android.ui.app

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.navigation.NavDestination
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.navOptions
import com.norrorio.android.ui.navigation.TopLevelDestination

class NorrorioAppState(
    val navController: NavHostController
){
    companion object {
        private val topLevelRouteList = TopLevelDestination.values().map {tLD: TopLevelDestination -> tLD.route }
    }

    var appIsNotUpdate by mutableStateOf<Boolean?>(null)
    var actionSheetIsOpen by mutableStateOf(false)

    val currentDestination : NavDestination?
    @Composable get() = navController.currentBackStackEntryAsState().value?.destination

    /**
     * A null route, before any destination is on the back stack, counts as top level. An empty
     * route list yields false even then.
     */
    private val currentRouteIsTopLevel : Boolean
    @Composable get() {
        for (tLDRoute in topLevelRouteList) {
            currentDestination?.route?.let {
                // This is a prefix match, so a top-level route with arguments appended still
                // counts, and so does any other route starting with it.
                if (it.startsWith(tLDRoute)) {
                    return true
                }
            } ?: return true
        }
        return false
    }

    val bottomSheetIsShown : Boolean
    @Composable get() = !actionSheetIsOpen && currentRouteIsTopLevel

    fun navigateToTopLevelDestination(destination: TopLevelDestination) {
        val topLevelNavOptions = navOptions {
            // Pop up to the start destination of the graph to
            // avoid building up a large stack of destinations
            // on the back stack as users select items
            popUpTo(navController.graph.findStartDestination().id) {
                saveState = true
            }
            // Avoid multiple copies of the same destination when
            // reselecting the same item
            launchSingleTop = true
            // Restore state when reselecting a previously selected item
            restoreState = true
        }

        return navController.navigate(destination.route, topLevelNavOptions)
    }
}
