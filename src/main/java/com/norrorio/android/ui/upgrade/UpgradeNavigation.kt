/*
 * Registers the upgrade destination in a Compose navigation graph and gives NavController a helper
 * to open it by route. The destination can also be opened through a deep link. When shown, it gets
 * the hosting activity and the view model scoped to that activity. It then passes UpgradeRoute a
 * callback that opens an external upgrade page.
 */
package com.norrorio.android.ui.upgrade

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
import com.norrorio.android.ui.openExternalLink

const val upgradeRoute = "upgrade_route"

private const val UPGRADE_PATH = "https://settings.vendor.example/account/upgrade"

/**
 * A null navOptions leaves the navigation defaults in place.
 */
fun NavController.navigateToUpgrade(navOptions: NavOptions? = null) {
    navigate(route = upgradeRoute, navOptions = navOptions)
}

fun NavGraphBuilder.upgradeScreen(navigateUp: () -> Unit) {
    composable(route = upgradeRoute, deepLinks = listOf(
        navDeepLink {
            uriPattern = DeepLinkPattern.Upgrade.internal },
    )) {
        val ctx = LocalContext.current
        // The cast throws ClassCastException unless the hosting activity is a MainDrawerActivity.
        val activity = ctx.findActivity() as MainDrawerActivity
        // Using the activity as the owner returns the activity-scoped MainDrawerViewModel, not a
        // new one for this back-stack entry.
        val viewModel: MainDrawerViewModel = hiltViewModel(activity)
        UpgradeRoute(
            upgrade = {  activity.openExternalLink(UPGRADE_PATH) },
            navigateUp = navigateUp,
            mainDrawerViewModel = viewModel
        )
    }
}
