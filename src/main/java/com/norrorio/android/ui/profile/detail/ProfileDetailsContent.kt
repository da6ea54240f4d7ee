/*
 * Chooses what the profile details screen shows from the view model state: nothing while loading,
 * the editable own-profile view, another user's profile, or a return to the previous screen on
 * error. For the own profile it also writes an ActionsState into the shared actionViewState and
 * wires the action sheet so it opens through the caller's coroutine scope.
 */
package com.norrorio.android.ui.profile.detail

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import com.norrorio.android.ui.profile.detail.ProfileDetailsViewModel.State
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@ExperimentalMaterialApi
@Composable
internal fun ProfileDetailsContent(
    paddingValues: PaddingValues,
    state: ProfileDetailsViewModel.State,
    name: MutableState<String>,
    openAvatar: (String) -> Unit,
    openEvent: (eventId: String) -> Unit,
    openParticipants: (eventId: String) -> Unit,
    createEvent: () -> Unit,
    navigateUp: () -> Unit,
    actionViewState: MutableState<ActionsState>,
    coroutineScope: CoroutineScope,
    actionSheetState: ModalBottomSheetState,
) {
    when (state) {
        State.Loading -> {
            // Nothing is shown while the profile is loading
        }
        is State.MyInfo -> {
            // A missing public profile, a null avatar URL or an empty one all count as no avatar,
            // so an empty string gives false.
            val hasAvatar = state.publicProfile?.avatar_url?.isNotEmpty() ?: false
            // This write runs during composition, each time this branch recomposes, so whoever
            // reads actionViewState sees the current avatar flag.
            actionViewState.value = ActionsState(
                isUserNeedAction = true,
                isUserHasAvatar = hasAvatar
            )
            MyInfo(
                modifier = Modifier.padding(paddingValues = paddingValues),
                info = state,
                openActionBar = {
                    coroutineScope.launch {
                        // show is a suspend call, so it needs the launched coroutine rather than
                        // the plain click callback.
                        actionSheetState.show()
                    }
                },
                nameState = name,
                openAvatar = openAvatar
            )
        }
        is State.OthersInfo -> OthersInfo(
            modifier = Modifier.padding(paddingValues = paddingValues),
            info = state,
            openAvatar = openAvatar,
            openEvent = openEvent,
            openParticipants = openParticipants,
            createEvent = createEvent
        )
        // Keyed on Unit, the effect calls navigateUp once while Error stays in composition, not on
        // every recomposition.
        State.Error -> LaunchedEffect(Unit) { navigateUp() }
    }
}
