/*
 * Entry composable for the profile details screen. It sets the app-wide actionSheetIsOpen flag and
 * passes the background colour for both system bar arguments. It then hands the view model's
 * state, name and avatar removal to ProfileDetailsMainView along with the navigation callbacks.
 */
package com.norrorio.android.ui.profile.detail

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import com.norrorio.android.ui.KLSystemBarsColorSideEffect
import com.norrorio.android.ui.app.LocalAppState

@ExperimentalMaterialApi
@Composable
fun ProfileDetailsRoute(
    viewModel: ProfileDetailsViewModel,
    navigateUp: () -> Unit,
    openPhotos: () -> Unit,
    openEvent: (eventId: String) -> Unit,
    openAvatar: (String) -> Unit,
    openParticipants: (eventId: String) -> Unit,
    createEvent: () -> Unit
) {
    LocalAppState.current.actionSheetIsOpen = true
    KLSystemBarsColorSideEffect(MaterialTheme.colors.background, MaterialTheme.colors.background)

    // collectAsState subscribes to the view model's state flow, so each new state recomposes the
    // main view.
    ProfileDetailsMainView(
        state = viewModel.state.collectAsState().value,
        navigateUp = navigateUp,
        openPhotos = openPhotos,
        openEvent = openEvent,
        openAvatar = openAvatar,
        openParticipants = openParticipants,
        createEvent = createEvent,
        removeAvatar = viewModel::removeAvatar,
        name = viewModel.name
    )
}
