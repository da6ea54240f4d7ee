/*
 * Drives the participants screen by collecting the view model's state and handing it to
 * ParticipantsView, with each UI callback mapped to a view model call or a navigation lambda.
 * Results from the add-participant screen are read through the activity's fragment manager and
 * passed back into the view model. A deletion message travels the other way, through the fragment
 * manager, before the screen navigates up to the feed.
 */
package com.norrorio.android.ui.inbox.participant

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import com.norrorio.android.ui.app.LocalAppState
import com.norrorio.android.ui.inbox.event.getAddParticipantResult
import com.norrorio.android.ui.inbox.event.setEventDeletionMessageResult
import com.norrorio.android.util.rememberActivityFragmentManager
import com.norrorio.shared.collection.SelectCollectionParticipants

@Composable
fun EventParticipantsRoute(
    viewModel: EventParticipantsViewModel,
    navigateUp: () -> Unit,
    navigateUpToFeed: () -> Unit,
    goToProfile: (String) -> Unit,
    navigateToAddParticipant: (String) -> Unit,
    navigateToEvent: (String, String?) -> Unit,
) {
    val appState = LocalAppState.current
    // This runs on every recomposition, not only the first, so each redraw of this screen marks
    // the app's action sheet closed.
    appState.actionSheetIsOpen = false
    val state = viewModel.state.collectAsState()
    val fm = rememberActivityFragmentManager()
    val addParticipantResult = getAddParticipantResult(fm)
    // Forward participants added on the add-participant screen to the view model
    LaunchedEffect(addParticipantResult.count) {
        // The effect is keyed on the count, so it reruns only when the count changes, and a count
        // of zero means nothing was added.
        if (addParticipantResult.count > 0) {
            viewModel.addContactResult(addParticipantResult.count, addParticipantResult.newCollectionId)
        }
    }
    val data = state.value
    // The changeRole and removeParticipant lambdas capture data from this composition, so they use
    // the collectionId from the latest recomposition.
    ParticipantsView(
        state = data,
        apiResultFlow = viewModel.apiResultFlow,
        resetChosenParticipant = viewModel::resetChosenParticipant,
        setChosenParticipant = viewModel::setChosenParticipant,
        changeRole = { item: SelectCollectionParticipants, role: String ->
            viewModel.changeRole(item, data.collectionId, role)
        },
        removeParticipant = { item: SelectCollectionParticipants ->
            viewModel.removeParticipant(item, data.collectionId)
        },
        // A new event's id is known only from state, once adding contacts has created it.
        addParticipants = {
            navigateToAddParticipant(data.collectionId.ifEmpty { viewModel.collectionId })
        },
        onDeleteCollection = navigateUpToFeed,
        onClose = navigateUp,
        onBackToHome = { string: String? ->
            string?.let {
                // A non-null message is stored as a result in the fragment manager before
                // navigating. A null message goes straight to navigation.
                fm.setEventDeletionMessageResult(it)
            }
            navigateUpToFeed()
        },
        collectionDeletionFlow = viewModel.isCollectionDeleted(viewModel.collectionId),
        onItemClick = goToProfile,
        navigateToEvent = navigateToEvent,
    )
}
