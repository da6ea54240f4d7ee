/*
 * Draws the sync screen from the view model's observed state, choosing one branch per state. A
 * not-logged-in error navigates to login once; other errors show a retry and report screen.
 * Syncing shows progress, Completed navigates to start verification once, and Waiting shows a
 * blank surface, each setting its own system bar colors.
 */
package com.norrorio.android.start.sync

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.norrorio.android.NotLoggedInException
import com.norrorio.android.R
import com.norrorio.android.common.ErrorScreen
import com.norrorio.android.logging.logger
import com.norrorio.android.ui.KLSystemBarsColorSideEffect

@Composable
fun SyncRoute(
    viewModel: SyncViewModel,
    navigateToLogin: () -> Unit,
    navigateToStartVerification: () -> Unit
) {
    val logger = logger("SyncRoute")
    // collectAsState recomposes this function whenever the state changes, so the logging and
    // branching below run again each time.
    val sharedState by viewModel.state.collectAsState()

    logger.info("State: $sharedState")

    when (val state = sharedState) {
        is SyncViewModel.State.Error -> {
            KLSystemBarsColorSideEffect()

            if (state.cause is NotLoggedInException) {
                // Keyed on Unit, this effect runs the navigation once while this branch stays
                // composed, not on every recomposition.
                LaunchedEffect(Unit) {
                    logger.info("Navigating to login")
                    navigateToLogin()
                }
            } else {
                ErrorScreen(viewModel::retry, viewModel::reportError, stringResource(id = R.string.no_connection))
            }
        }
        is SyncViewModel.State.Syncing -> {
            KLSystemBarsColorSideEffect(
                statusBarColor = MaterialTheme.colors.surface,
                navBarColor = MaterialTheme.colors.background
            )
            SyncContent(state.progress)
        }
        SyncViewModel.State.Completed -> {
            logger.info("Navigating to StartVerificationFragment")

            KLSystemBarsColorSideEffect(
                statusBarColor = MaterialTheme.colors.surface,
                navBarColor = MaterialTheme.colors.background
            )
            // Same one-time navigation pattern as the login branch.
            LaunchedEffect(Unit) {
                navigateToStartVerification()
            }
        }
        SyncViewModel.State.Waiting -> {
            Surface(Modifier.fillMaxSize()) { }
        }
        // A null state, or any state not matched above, draws nothing.
        null -> {}
        else -> {}
    }
}
