/*
 * Builds the app's root screen: a full-size column kept clear of the system bars, with the
 * navigation host above and a bottom navigation bar below it. The host and the bar work through
 * the same NorrorioAppState. The bar's clicks go to navigateToTopLevelDestination on the
 * controller that the host displays.
 */
package com.norrorio.android.ui.app

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.norrorio.android.db.preference.DataStoreManager
import com.norrorio.android.ui.navigation.NorrorioBottomNavigation
import com.norrorio.android.ui.navigation.NorrorioNavHost

@Composable
fun NorrorioApp(
    appState: NorrorioAppState = rememberNorrorioAppState(),
    deepLink: String?,
    dataStoreManager: DataStoreManager,
    logCurrentScreen: (screenName: String) -> Unit,
) {
    Column(
        modifier = Modifier
            .systemBarsPadding()
            .fillMaxSize(),
        verticalArrangement = Arrangement.Bottom,
        horizontalAlignment = Alignment.Start,
    ) {
        // Only the host's subtree can read LocalAppState; the bottom bar gets its state through
        // parameters instead.
        CompositionLocalProvider(LocalAppState provides appState) {
            // weight(1f) gives the host all the height the bar leaves, which keeps the bar at the
            // bottom.
            NorrorioNavHost(
                navController = appState.navController,
                modifier = Modifier.weight(1f),
                deepLink = deepLink,
                dataStoreManager = dataStoreManager,
                logCurrentScreen = logCurrentScreen,
            )
        }

        // Hidden while an action sheet is open or the current route starts with no top-level
        // route.
        if (appState.bottomSheetIsShown) {
            NorrorioBottomNavigation(
                    destination = appState.currentDestination,
                    onNavigateToDestination = appState::navigateToTopLevelDestination)
        }
    }
}
