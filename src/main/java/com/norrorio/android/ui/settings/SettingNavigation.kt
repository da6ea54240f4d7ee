/*
 * Registers the settings destination in a navigation graph under a fixed route that also matches
 * an internal deep-link pattern, and adds a NavController helper that opens the destination. When
 * the destination composes, it gets two Hilt view models: one scoped to this destination and one
 * scoped to the hosting activity. It then passes both, together with the back callback, to
 * SettingRoute.
 */
package com.norrorio.android.ui.settings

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

internal const val settingRoute = "setting_route"

fun NavController.navigateToSetting(navOptions: NavOptions? = null) {
    this.navigate(settingRoute, navOptions)
}

fun NavGraphBuilder.settingScreen(navigateUp: () -> Unit) {
    composable(route = settingRoute, deepLinks = listOf(
        navDeepLink {
            uriPattern = DeepLinkPattern.Settings.internal
        }
    )
    ) {
        // The hosting activity must be a MainDrawerActivity, because the `as` cast throws a
        // ClassCastException for any other type.
        val parentActivity = LocalContext.current.findActivity() as MainDrawerActivity
        val viewModel: SettingsViewModel = hiltViewModel()
        // Passing the activity as the owner scopes this view model to the activity instead of the
        // destination, so other screens that ask for it by the same activity get the same
        // instance.
        val drawerViewModel: MainDrawerViewModel = hiltViewModel(parentActivity)
        SettingRoute(
            viewModel,
            drawerViewModel,
            navigateUp
        )
    }
}
