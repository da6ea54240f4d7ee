/*
 * Registers the login destination in a navigation graph and lets callers navigate to it by its
 * route string. loginScreen builds the screen with a Hilt-provided LoginViewModel and passes the
 * sync callback and analytics through.
 */
package com.norrorio.android.start.login

import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavOptions
import androidx.navigation.compose.composable
import com.norrorio.android.logging.Analytics

const val loginRoute = "login_route"

fun NavController.navigateToLogin(navOptions: NavOptions? = null) {
    this.navigate(loginRoute, navOptions)
}

fun NavGraphBuilder.loginScreen(
    navigateToSync: () -> Unit,
    analytics: Analytics,
) {
    // Calling hiltViewModel inside the composable scopes the view model to this back stack entry.
    composable(route = loginRoute) {
        LoginRoute(
            hiltViewModel<LoginViewModel>(),
            navigateToSync = navigateToSync,
            analytics = analytics
        )
    }
}
