/*
 * Registers the destination that receives the login redirect. It can be reached by route name or
 * by two deep-link URIs, one https and one custom scheme. It shows CompleteLoginRoute with a
 * Hilt-provided view model.
 */
package com.norrorio.android.start.login

import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import androidx.navigation.navDeepLink

const val completeLoginRoute = "complete_login_route"

/**
 * Executes after login, providing the `code` and `state` via the URI params.
 * Decides if app data needs to be cleared or not.
 */
const val completeLoginArgCode = "completeLoginArgCode"
const val completeLoginArgState = "completeLoginArgState"

const val AUTH_URL_PATTERN = "https://auth.photoshare.example/"
const val LOGIN_URL_PATTERN = "photoshare://login.photoshare.example/"

fun NavGraphBuilder.completeLoginScreen(navigateToLogin: () -> Unit) {
    composable(
        route = completeLoginRoute,
        deepLinks = listOf(
            navDeepLink {
                // Braced placeholders bind query values to the argument names, so
                // ...redirect_receiver_body?code=abc&state=xyz yields completeLoginArgCode abc and
                // completeLoginArgState xyz.
                uriPattern =
                    "${AUTH_URL_PATTERN}redirect_receiver_body?code={${completeLoginArgCode}}&state={${completeLoginArgState}}"
            },
            navDeepLink {
                // This uses the same query shape under the custom scheme, with path
                // redirect_receiver instead of redirect_receiver_body.
                uriPattern =
                    "${LOGIN_URL_PATTERN}redirect_receiver?code={${completeLoginArgCode}}&state={${completeLoginArgState}}"
            },
        ),
    ) {
        val viewModel = hiltViewModel<CompleteLoginViewModel>()
        CompleteLoginRoute(
            viewModel = viewModel,
            navigateToLogin = navigateToLogin,
        )
    }
}
