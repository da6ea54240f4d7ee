/*
 * Hosts the event settings screen: it loads the collection once, shows a no-connection snackbar
 * for each error the view model emits, and draws from the view model's state. Loading draws
 * nothing, Missing returns to the feed, and Ok shows the content, a progress dialog while busy,
 * and the outcome of removing the event.
 */
package com.norrorio.android.ui.inbox.eventsetting

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.norrorio.android.R
import com.norrorio.android.common.KLProgressDialog
import com.norrorio.android.ui.components.KLSnackbarHostState

@Composable
fun EventSettingRoute(
    viewModel: EventSettingViewModel,
    navigateUp: () -> Unit,
    navigateUpToFeed: () -> Unit,
    navigateToEvent: (collectionId: String, showSnackBar: String?) -> Unit
) {
    val snackbarHostState = remember { KLSnackbarHostState() }
    // These strings are resolved here because stringResource is composable and cannot be called
    // inside the effect coroutines below.
    val noConnectionText = stringResource(R.string.no_connection)
    val removeUserFailText = stringResource(R.string.remove_user_fail)
    // Keyed on Unit, so the load starts on first composition only, not on recomposition.
    LaunchedEffect(Unit) {
        viewModel.loadCollection()
    }

    LaunchedEffect(true) {
        // The emitted error value is ignored; every error gets the same no-connection text.
        viewModel.errors.collect {
            snackbarHostState.showSnackbar(
                noConnectionText,
                KLSnackbarHostState.SnackbarType.Error
            )
        }
    }

    val state = viewModel.state.collectAsState().value

    // This early return keeps anything from being drawn until the first non-loading state arrives.
    if (state == EventSettingViewModel.State.Loading) return

    when (state) {
        // Navigating inside an effect keeps it out of the composition pass, so it runs once per
        // entry into Missing.
        EventSettingViewModel.State.Missing -> LaunchedEffect(Unit) { navigateUpToFeed() }
        is EventSettingViewModel.State.Ok -> {
            EventSettingContent(
                snackbarHostState,
                state,
                viewModel::onTitleChange,
                navigateUp,
                viewModel::removeParticipant,
                navigateToEvent,
                navigateUpToFeed,
            )
            if (state.loading) {
                KLProgressDialog(Modifier.padding(16.dp))
            }
            // Keyed on the removal flags, so this restarts only when one of them changes and
            // reacts to those flags once, not on every recomposition.
            LaunchedEffect(state.removeEventSuccess, state.removeEventFail) {
                if (state.removeEventSuccess) {
                    navigateUpToFeed()
                }
                if (state.removeEventFail) {
                    snackbarHostState.showSnackbar(
                        removeUserFailText,
                        KLSnackbarHostState.SnackbarType.Error
                    )
                }
            }
        }

        else -> return
    }
}
