/*
 * Connects AvatarViewModel to the avatar screen. It collects the view model's state and shows an
 * error snackbar each time the signal flow emits, then turns crop mode off. It returns to the
 * profile once the state becomes Done. It renders AvatarMainContent only while the state is Init.
 */
package com.norrorio.android.ui.profile.detail

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.norrorio.android.R
import com.norrorio.android.ui.components.KLSnackbarHostState
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

@Composable
fun AvatarRoute(
    viewModel: AvatarViewModel,
    navigateUp: () -> Unit,
    popToProfile: () -> Unit
) {
    // Remembered so the same snackbar host survives recomposition.
    val snackbarHostState = remember { KLSnackbarHostState() }
    val state by viewModel.state.collectAsState()
    // Destructured into a value and a setter so both can be passed to AvatarMainContent.
    val (crop, setCrop) = remember { mutableStateOf(false) }
    // Resolved here because stringResource is composable and cannot be called inside the coroutine
    // below.
    val avatarUpdateErrMessage = stringResource(id = R.string.avatar_update_error_message)

    // Keyed on Unit, so collection starts once and is cancelled with this effect's scope when the
    // route leaves composition.
    LaunchedEffect(Unit) {
        viewModel.signal
            .onEach {
                snackbarHostState.showSnackbar(
                    avatarUpdateErrMessage,
                    KLSnackbarHostState.SnackbarType.Error,
                )
                setCrop(false)
            }
            .launchIn(this)
    }

    // Keyed on state, so the Done check reruns for every new state value.
    LaunchedEffect(state) {
        if (state is AvatarViewModel.State.Done) {
            popToProfile()
        }
    }

    // Copied into a local val because a delegated property cannot be smart cast to Init.
    val immutableState = state
    if (immutableState is AvatarViewModel.State.Init) {
        AvatarMainContent(
            state = immutableState,
            crop = crop,
            setCrop = setCrop,
            snackbarHostState = snackbarHostState,
            onNavigateBack = navigateUp,
            updateAvatar = viewModel::updateAvatar,
            onCropStart = viewModel::onCropStart
        )
    }
}
