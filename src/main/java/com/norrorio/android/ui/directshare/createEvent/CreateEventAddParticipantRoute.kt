/*
 * Hosts the add-participant step of event creation by collecting the view model's state and
 * passing it, the signal flow and the select, deselect, filter and share callbacks to the shared
 * AddParticipantMainContent, with a skip button as its bottom action. While the state reports
 * loading, a progress dialog covers the content; once it reports done, popOutOfGraph leaves the
 * flow.
 */
package com.norrorio.android.ui.directshare.createEvent

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.norrorio.android.common.KLProgressDialog
import com.norrorio.android.ui.components.KLSecondaryButton
import com.norrorio.android.ui.components.KLSnackbarHostState
import com.norrorio.android.ui.directshare.AddParticipantMainContent
import com.norrorio.android.ui.directshare.AddParticipantViewModel

@Composable
fun CreateEventAddParticipantRoute(
    viewModel: AddParticipantViewModel,
    navigateUp: () -> Unit,
    navigateToVerification: () -> Unit,
    popOutOfGraph: () -> Unit
) {
    // Remembered so the same snackbar host survives recompositions instead of being recreated each
    // time.
    val snackbarHostState = remember { KLSnackbarHostState() }
    // Each state the view model emits recomposes this route, which re-checks the loading and done
    // flags below.
    val uiState by viewModel.state.collectAsState()

    AddParticipantMainContent(
        state = uiState,
        signalFlow = viewModel.signalFlow,
        snackbarHostState = snackbarHostState,
        onSelect = viewModel::addSelectionContact,
        onDeselect = viewModel::removeSelectionContact,
        onDeselectAll = viewModel::removeAllSelectionContact,
        onFilter = viewModel::filterContacts,
        onBackClick = navigateUp,
        onShareToContact = viewModel::shareToSelectedContacts,
        navigateToVerificationFlow = navigateToVerification,
        bottomActionButton = {
            SkipButton(onClick = navigateUp)
        }
    )

    // The dialog is drawn over the content for as long as loading stays true. LaunchedEffect below
    // calls popOutOfGraph once when done becomes true, not on every recomposition.
    if (uiState.loading) {
        KLProgressDialog(
            Modifier.padding(16.dp)
        )
    }
    // Leave the flow once the event has been created
    if (uiState.done) LaunchedEffect(Unit) { popOutOfGraph() }
}

/**
 * Declared on BoxScope so it can pin itself to the bottom centre, which means the
 * bottomActionButton slot is called with a BoxScope receiver.
 */
@Composable
private fun BoxScope.SkipButton(modifier: Modifier = Modifier, onClick: () -> Unit) {
    // Full width, 64 dp tall and inset 16 dp; skipping navigates up, the same as the back action.
    KLSecondaryButton(
        modifier = modifier
            .padding(16.dp)
            .fillMaxWidth()
            .height(64.dp)
            .align(Alignment.BottomCenter),
        text = `ComposableSingletons$CreateEventAddParticipantRouteKt`.skipButtonText,
        onButtonClick = onClick
    )
}
