/*
 * Sends owners straight into event creation and shows everyone else an intro screen whose single
 * action depends on verification. The route reads two view-model flows as state, then either
 * navigates once or renders the content composable, which takes only plain values and callbacks.
 */
package com.norrorio.android.ui.directshare.createEvent

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.norrorio.android.R
import com.norrorio.android.ui.MainDrawerViewModel
import com.norrorio.android.ui.components.KLIconButton
import com.norrorio.android.ui.components.KLTopAppBar
import com.norrorio.android.ui.directshare.EventEmptyState

@Composable
internal fun CreateEventIntroRoute(
    drawerViewModel: MainDrawerViewModel,
    navigateToCreateEvent: () -> Unit,
    navigateUp: () -> Unit,
    navigateToVerification: () -> Unit,
) {
    // Starts at false, so an owner sees the intro content on the first frame and is redirected
    // only after the flow emits true.
    val isOwner = drawerViewModel.userIsOwner.collectAsState(false)
    // Also starts at false, so until the flow emits, the intro action leads to verification.
    val isVerified = drawerViewModel.isUserVerified().collectAsState(false)

    // Owners skip the intro and go straight to event creation.
    if (isOwner.value) {
        // Keyed on a constant, so it runs once while this branch stays composed, and
        // recompositions do not repeat the navigation.
        LaunchedEffect(true) {
            navigateToCreateEvent.invoke()
        }
    } else {
        CreateEventIntroContent(
            isUserVerified = isVerified.value,
            navigateToVerification = navigateToVerification,
            navigateToCreateEventGraph = navigateToCreateEvent,
            navigateUp = navigateUp
        )
    }
}

/**
 * Holds no view-model state, so the caller decides verification and supplies every navigation
 * target.
 */
@Composable
fun CreateEventIntroContent(
    isUserVerified: Boolean,
    navigateToVerification: () -> Unit,
    navigateToCreateEventGraph: () -> Unit,
    navigateUp: () -> Unit,
) {
    Scaffold(
        topBar = {
            KLTopAppBar(
                title = stringResource(id = R.string.back),
                navIcon = {
                    KLIconButton(
                        onClick = navigateUp,
                        painter = painterResource(id = R.drawable.ic_arrow_back)
                    )
                }
            )
        }
    ) { innerPadding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding),
        ) {
            // Chooses the action from one flag: false opens verification, true opens the
            // create-event graph.
            EventEmptyState(
                modifier = Modifier
                    .fillMaxWidth(0.75f)
                    .fillMaxHeight()
                    .align(Alignment.Center),
                onActionClick = if (!isUserVerified) navigateToVerification else navigateToCreateEventGraph
            )
        }
    }
}
