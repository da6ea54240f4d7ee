/*
 * Registers the profile destination in a navigation graph, reachable by its route or by either of
 * two deep link patterns, which both open the same screen. When shown, it resolves the hosting
 * activity, gets a screen-scoped profile view model and an activity-scoped drawer view model, and
 * passes both, with the navigation callbacks, to ProfileRoute.
 */
package com.norrorio.android.ui.profile

import androidx.compose.ui.platform.LocalContext
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import androidx.navigation.navDeepLink
import com.norrorio.android.findActivity
import com.norrorio.android.ui.MainDrawerActivity
import com.norrorio.android.ui.MainDrawerViewModel
import com.norrorio.android.ui.navigation.DeepLinkPattern

const val profileRoute = "profile_route"

const val profileShowArg = "profileShow"
const val profileEditVar = "edit"

fun NavGraphBuilder.profileScreen(
    openProfileDetails: (show: String) -> Unit,
    openFreeUpSpace: () -> Unit,
    openUpgrade: () -> Unit,
    openSettings: () -> Unit,
    navigateToVerification: () -> Unit,
) {
    composable(
        route = profileRoute,
        deepLinks = listOf(
            navDeepLink {
                uriPattern = DeepLinkPattern.Profile.internal
            },
            navDeepLink {
                uriPattern = DeepLinkPattern.EditProfile.internal
            },
        )
    ) {
        val localContext = LocalContext.current
        // The destination must be hosted in a MainDrawerActivity; any other activity makes this
        // cast throw ClassCastException.
        val activity = localContext.findActivity() as MainDrawerActivity
        // Scoped to this back stack entry, so a fresh instance is created each time the
        // destination is newly entered.
        val profileViewModel: ProfileViewModel = hiltViewModel()
        // Shared with the hosting activity so the drawer state is the same instance
        val mainDrawerViewModel: MainDrawerViewModel = hiltViewModel(activity)
        ProfileRoute(
            profileViewModel,
            mainDrawerViewModel,
            openProfileDetails = openProfileDetails,
            openFreeUpSpace = openFreeUpSpace,
            openUpgrade = openUpgrade,
            openSettings = openSettings,
            navigateToVerification = navigateToVerification
        )
    }
}
