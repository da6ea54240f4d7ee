/*
 * Shows a full-screen loading view while it watches the view model's state and turns two states
 * into navigation callbacks; any other state keeps the loading view up. It also hooks the
 * activity's fragment manager so that a verification result reports back through
 * setVerificationIsShown.
 */
package com.norrorio.android.start.startverification

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import com.norrorio.android.common.LoadingScreen
import com.norrorio.android.logging.logger
import com.norrorio.android.util.rememberActivityFragmentManager
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

@Composable
fun StartVerificationRoute(
    viewModel: StartVerificationViewModel,
    navigateToVerification: () -> Unit,
    navigateToDelayedDeepLink: () -> Unit
) {
    val log = logger("startVerificationRoute")
    val activityFragmentManager = rememberActivityFragmentManager()
    // The activity-level manager is used so that results posted there can be read.
    activityFragmentManager.getStartVerificationResult(
        viewModel::setVerificationIsShown
    )
    // Collection starts once, runs in the effect's scope and stops when the route leaves
    // composition.
    LaunchedEffect(Unit) {
        viewModel.state
            .onEach {
                log.info("Got state: $it")
                when (it) {
                    StartVerificationViewModel.State.ASK_FOR_SMS_VERIFICATION -> {
                        navigateToVerification()
                    }
                    StartVerificationViewModel.State.NEXT_SCREEN -> {
                        navigateToDelayedDeepLink()
                    }
                    else -> {}
                }
            }
            .launchIn(this)
    }
    Surface(modifier = Modifier.fillMaxSize()) {
        LoadingScreen()
    }
}
