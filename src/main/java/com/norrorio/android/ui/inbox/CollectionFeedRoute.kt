/*
 * Connects a CollectionFeedViewModel and the drawer's payment state to CollectionFeedContent,
 * collecting both as Compose state and passing view-model method references down as callbacks.
 * One-shot signals from the view model become either navigation calls or snackbars. A deletion
 * message delivered through the activity's fragment manager is handed to the view model's
 * showEventMessage.
 */
package com.norrorio.android.ui.inbox

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.norrorio.android.R
import com.norrorio.android.ui.MainDrawerViewModel
import com.norrorio.android.ui.app.LocalAppState
import com.norrorio.android.ui.components.KLSnackbarHostState
import com.norrorio.android.ui.inbox.event.getEventDeletionMessageResult
import com.norrorio.android.util.rememberActivityFragmentManager
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

@Composable
fun CollectionFeedRoute(
    viewModel: CollectionFeedViewModel,
    mainDrawerViewModel: MainDrawerViewModel,
    openExternalLink: (String) -> Unit,
    openEvent: (String) -> Unit,
    navigateToVerification: () -> Unit,
    navigateToCreateGraph: () -> Unit,
    navigateToEventParticipants: (String) -> Unit,
) {

    val state by viewModel.state.collectAsState()
    val paymentState by mainDrawerViewModel.paymentState.collectAsState()
    val appState = LocalAppState.current

    val fragmentManager = rememberActivityFragmentManager()
    val eventDeletionMessageResult =
        fragmentManager.getEventDeletionMessageResult()
    // remember keeps one host across recompositions, so snackbars raised from the signal collector
    // reach the same instance the content displays.
    val snackbarHostState = remember { KLSnackbarHostState() }


    // Resolved during composition because the signal collector runs in a coroutine, where
    // stringResource cannot be called; the nested string fills the message's format argument.
    var removeFromEvent = stringResource(R.string.remove_from_event_message, stringResource(R.string._an))


    // Keyed on Unit, so the collector starts once when the route enters composition and is
    // cancelled with the effect's scope when it leaves.
    LaunchedEffect(Unit) {
        viewModel.signal.onEach { signal ->
            when (signal) {
                is CollectionFeedViewModel.CollectionSignal.OpenNewCollection -> {
                    openEvent(signal.collectionId)
                }

                CollectionFeedViewModel.CollectionSignal.OnRemoveFromEvent -> {
                    snackbarHostState.showSnackbar(
                        removeFromEvent,
                        KLSnackbarHostState.SnackbarType.Success
                    )
                }

                is CollectionFeedViewModel.CollectionSignal.EventMessage -> {
                    snackbarHostState.showSnackbar(
                        signal.msg,
                        KLSnackbarHostState.SnackbarType.Success
                    )
                }

                CollectionFeedViewModel.CollectionSignal.NavigateToCreateGraph -> {
                    navigateToCreateGraph()
                }
            }
        }.launchIn(this)
    }

    // Re-runs whenever the fragment result changes; a null result is skipped.
    LaunchedEffect(eventDeletionMessageResult) {
        eventDeletionMessageResult?.let {
            viewModel.showEventMessage(it)
        }
    }

    // Sort, filter and collection actions go straight to view-model methods, while the
    // action-sheet flag is written into the shared app state.
    CollectionFeedContent(
        snackbarHostState = snackbarHostState,
        setSortType = viewModel::setSelectedSortOption,
        state = state,
        paymentState = paymentState,
        setNotificationPermissionAsked = viewModel::setNotificationPermissionAsked,
        createCollection = viewModel::createCollection,
        openExternalLink = openExternalLink,
        navigateToVerification = navigateToVerification,
        navigateToEventParticipants = navigateToEventParticipants,
        setFilter = viewModel::changeFilter,
        navigateToEvent = openEvent,
        navigateToCreateGraph = navigateToCreateGraph,
        setActionSheetIsOpen = { appState.actionSheetIsOpen = it },
        setPrivateOnly = viewModel::setPrivateOnly,
        onResetToDefault = viewModel::resetFilterToDefault,
        onStart = viewModel::checkCollectionFilterType,
        onStop = viewModel::saveCollectionFilterType
    )
}
