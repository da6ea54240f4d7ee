/*
 * Registers the sync destination under syncRoute and gives NavController an extension to reach it.
 * The destination gets its SyncViewModel from Hilt and passes it, with both navigation callbacks,
 * to SyncRoute.
 */
package com.norrorio.android.start.sync

import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavOptions
import androidx.navigation.compose.composable

const val syncRoute = "sync_route"

/**
 * Navigate to the sync screen
 */
fun NavController.navigateToSync(navOptions: NavOptions? = null) {
    navigate(syncRoute, navOptions)
}

fun NavGraphBuilder.syncScreen(
    navigateToLogin: () -> Unit,
    navigateToStartVerification: () -> Unit
) {
    composable(route = syncRoute) {
        val viewModel: SyncViewModel = hiltViewModel()
        SyncRoute(viewModel, navigateToLogin, navigateToStartVerification)
    }
}
