/*
 * Renders a collection's participants screen as a bottom action sheet wrapped around a scaffold,
 * and turns user choices into calls on the callbacks passed in by the caller. Flows from the
 * caller become Compose state: the participant list, the collection deletion status, and one-off
 * API results that are routed to a snackbar handler. The chosen participant in StateData drives
 * the sheet: a non-null value opens it, and hiding the sheet clears the choice through
 * resetChosenParticipant. Sheet buttons only store a participant in local state, which shows a
 * confirm dialog. Only a dialog's positive button calls changeRole, removeParticipant or
 * onDeleteCollection.
 */
package com.norrorio.android.ui.inbox.participant

import android.Manifest
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredWidthIn
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.norrorio.android.R
import com.norrorio.android.common.AlertDialogText
import com.norrorio.android.common.KLAlertDialog
import com.norrorio.android.ui.preferredName
import com.norrorio.android.ui.components.ActionButton
import com.norrorio.android.ui.components.KLActionSheetLayout
import com.norrorio.android.ui.components.KLNegativePrimaryButton
import com.norrorio.android.ui.components.KLPrimaryButton
import com.norrorio.android.ui.components.KLSnackbarHost
import com.norrorio.android.ui.components.KLSnackbarHostState
import com.norrorio.android.ui.components.KLTextButton
import com.norrorio.android.ui.dialogs.KLConfirmPermissionDialog
import com.norrorio.android.ui.inbox.CollectionBaseViewModel
import com.norrorio.android.ui.inbox.event.BackPressHandler
import com.norrorio.android.ui.theme.LocalTypography
import com.norrorio.shared.collection.SelectCollectionParticipants
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * All data changes leave through the lambda parameters. Local state is limited to the sheet, the
 * snackbar host, the contacts permission prompt and three participants waiting for confirmation.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun ParticipantsView(
    state: EventParticipantsViewModel.StateData,
    apiResultFlow: Flow<EventParticipantsViewModel.ApiResult?>,
    resetChosenParticipant: () -> Unit,
    setChosenParticipant: (chosenParticipant: SelectCollectionParticipants) -> Unit,
    changeRole: (SelectCollectionParticipants, String) -> Unit,
    removeParticipant: (SelectCollectionParticipants) -> Unit,
    addParticipants: () -> Unit,
    onDeleteCollection: () -> Unit,
    onClose: () -> Unit,
    onBackToHome: (message: String) -> Unit,
    collectionDeletionFlow: Flow<CollectionBaseViewModel.CollectionDeletion>,
    onItemClick: (String) -> Unit,
    navigateToEvent: (String, String) -> Unit,
) {
    // Starts hidden. The effects below show or hide it according to state.chosenParticipants, and
    // the sheet layout can also hide it when the user dismisses it.
    val actionSheetState =
        rememberModalBottomSheetState(initialValue = ModalBottomSheetValue.Hidden)

    // Empty list until the participantsList flow emits, so the content first draws with no rows.
    val participantsState = state.participantsList.collectAsState(initial = listOf())
    // The default of not deleted and no title keeps the back-to-home branch below inactive until
    // the flow reports a deletion.
    val collectionDeletionState by collectionDeletionFlow.collectAsState(
        CollectionBaseViewModel.CollectionDeletion(false, null)
    )
    // Remembered so the result handler and KLSnackbarHost in the scaffold share one instance
    // across recompositions.
    val scaffoldState = remember { KLSnackbarHostState() }
    val context = LocalContext.current

    // Keyed on the flow instance, so a new flow cancels the old collector and starts a new one.
    // Null emissions are skipped. Each non-null result goes to a ParticipantsViewApiResultHandler
    // built with the snackbar host, the context and onDeleteCollection.
    LaunchedEffect(apiResultFlow) {
        apiResultFlow.onEach { result ->
            result?.let { ParticipantsViewApiResultHandler(scaffoldState, context, onDeleteCollection)(it) }
        }.launchIn(this)
    }

    // Reruns whenever a new StateData arrives, not only when the chosen participant changes. As a
    // result, show() or hide() may be called on a sheet that is already in that position.
    LaunchedEffect(state) {
        if (state.chosenParticipants != null) {
            actionSheetState.show()
        } else {
            actionSheetState.hide()
        }
    }
    // Also fires on first composition because the sheet starts hidden, so resetChosenParticipant
    // runs once at start. After that it runs each time the sheet settles hidden. This clears the
    // choice after the user swipes the sheet away, so the effect above does not reopen it with a
    // stale participant.
    LaunchedEffect(actionSheetState.currentValue) {
        if (actionSheetState.currentValue == ModalBottomSheetValue.Hidden) {
            resetChosenParticipant()
        }
    }

    // Kept as a MutableState object, not only a delegate, because the object itself is handed to
    // ParticipantsViewContent, which can set it to true to ask for the contacts prompt.
    val dialogContactPermissionState = remember {
        mutableStateOf(false)
    }
    var dialogContactPermissionVisible by dialogContactPermissionState

    // Deny and dismiss only close the prompt. On grant the prompt closes and addParticipants runs,
    // so in this screen addParticipants is called only from the granted path.
    if (dialogContactPermissionVisible) {
        val contactPermissionMessage = stringResource(R.string.contact_permission_dialog)
        KLConfirmPermissionDialog(
            contactPermissionMessage,
            Manifest.permission.READ_CONTACTS,
            onDenied = { dialogContactPermissionVisible = false },
            onDismiss = { dialogContactPermissionVisible = false },
            onGranted = {
                dialogContactPermissionVisible = false
                addParticipants()
            }
        )
    }

    // Each of these three nullable holders also acts as its dialog's visibility flag. Setting a
    // participant from the sheet shows the dialog, and setting null hides it.
    var selectedParticipantForGrantAdminPromotion: SelectCollectionParticipants? by remember { mutableStateOf(null) }
    if (selectedParticipantForGrantAdminPromotion != null) {
        // Copied to a val so the click lambdas keep this participant after the holder is set back
        // to null.
        val participant = selectedParticipantForGrantAdminPromotion!!
        // Confirming calls changeRole with the role string "owner" and then clears the holder.
        // Cancelling only clears it.
        GrantAdminDialog(
            name = participant.preferredName(),
            onNegativeClick = { selectedParticipantForGrantAdminPromotion = null },
            onPositiveClick = {
                changeRole(participant, "owner")
                selectedParticipantForGrantAdminPromotion = null
            }
        )
    }

    // Same flow as the grant dialog, but confirming calls changeRole with the role string
    // "participant".
    var selectedParticipantForRevokeAdminPromotion: SelectCollectionParticipants? by remember { mutableStateOf(null) }
    if (selectedParticipantForRevokeAdminPromotion != null) {
        val participant = selectedParticipantForRevokeAdminPromotion!!
        RevokeAdminDialog(
            name = participant.preferredName(),
            onNegativeClick = { selectedParticipantForRevokeAdminPromotion = null },
            onPositiveClick = {
                changeRole(participant, "participant")
                selectedParticipantForRevokeAdminPromotion = null
            }
        )
    }

    var selectedParticipantForRemove: SelectCollectionParticipants? by remember { mutableStateOf(null) }
    if (selectedParticipantForRemove != null) {
        val participant = selectedParticipantForRemove!!
        // Confirming has two outcomes. For an empty event whose collectionId is empty, the whole
        // collection is deleted through onDeleteCollection. In every other case only the chosen
        // participant is removed. Either way the holder is then cleared, which closes the dialog.
        RemoveParticipantDialog(
            name = participant.preferredName(),
            onNegativeClick = { selectedParticipantForRemove = null },
            onPositiveClick = {
                if (state.isEmptyEvent && state.collectionId == "") {
                    onDeleteCollection()
                } else
                    removeParticipant(participant)
                selectedParticipantForRemove = null
            }
        )
    }
    // Only non-empty events react to a deletion report. For a collection titled "Trip",
    // onBackToHome receives remove_from_event_message formatted with "Trip". A null title is
    // replaced by the _an string.
    if (!state.isEmptyEvent) {
        if (collectionDeletionState.isCollectionDeleted) {
            // The constant key makes the navigation run once while this branch stays in
            // composition, not on every recomposition.
            LaunchedEffect(key1 = true) {
                onBackToHome(
                    context.getString(
                        R.string.remove_from_event_message,
                        collectionDeletionState.collectionTitle ?: context.getString(R.string._an)
                    )
                )
            }
        }
    }
    // In an empty event with a non-empty collectionId, back navigates to that event with the
    // add_participant_success message. Any other case closes the screen through onClose.
    BackPressHandler(onBackPressed = {
        if(state.isEmptyEvent && state.collectionId != "") {
            navigateToEvent(
                state.collectionId, context.getString(
                    R.string.add_participant_success
                )
            )
        }else
            onClose()
    })
    // The sheet content is built from state.chosenParticipants and is empty when that is null. The
    // scaffold below is the layout's main content.
    KLActionSheetLayout(
        Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colors.background),
        actionSheetState,
        rememberCoroutineScope(),
        sheetContent = {
            // Options for the chosen participant; the logged-in user can't change their own role.
            state.chosenParticipants?.let { chosenParticipant ->
                if (chosenParticipant.id != state.loginId) {
                    ActionButton(
                        Modifier.clickable {
                            // The button label and the dialog it opens come from the same isOwner
                            // check. An owner gets revoke, and anyone else gets grant.
                            if (chosenParticipant.isOwner()) {
                                selectedParticipantForRevokeAdminPromotion = chosenParticipant
                            } else {
                                selectedParticipantForGrantAdminPromotion = chosenParticipant
                            }
                        },
                        if (chosenParticipant.isOwner()) {
                            stringResource(R.string.revoke_admin)
                        } else {
                            stringResource(R.string.make_admin)
                        }
                    )
                }
                // Remove is offered for every chosen participant, including the logged-in user,
                // and is tinted with the theme's error colour.
                ActionButton(
                    Modifier.clickable { selectedParticipantForRemove = chosenParticipant },
                    stringResource(R.string.remove_user),
                    MaterialTheme.colors.error
                )
            }
        },
        content = {
            Scaffold(
                modifier = Modifier
                    .fillMaxSize()
                    .systemBarsPadding(),
                topBar = {
                    ParticipantsViewScreenContent(
                        state = state,
                        navigateToEvent = navigateToEvent,
                        context = context,
                        onClose = onClose
                    )()
                },
                snackbarHost = { KLSnackbarHost(scaffoldState) }
            ) {
                // ParticipantsViewContent returns a function that is invoked with the Scaffold's
                // inner padding. It is given the collected participant list and the permission
                // state object.
                ParticipantsViewContent(
                    state = state,
                    participantList = participantsState,
                    showPermissionDialog = dialogContactPermissionState,
                    onItemClick = onItemClick,
                    setChosenParticipant = setChosenParticipant,
                )(it)
            }
        }
    )
}

/**
 * Confirm dialog for making a participant an admin, with the name inserted into the title string.
 * The cancel and confirm buttons split the row equally by weight, and confirm is capped at 160dp
 * wide.
 */
@Composable
private fun GrantAdminDialog(
    name: String,
    onNegativeClick: () -> Unit,
    onPositiveClick: () -> Unit,
) {
    // painterResource must run during composition, so the painter is loaded here and then passed
    // into KLAlertDialog.
    val icon = painterResource(id = R.drawable.ic_grant_admin)
    KLAlertDialog(
        dialogTitle = AlertDialogText.String(
            stringResource(id = R.string.grant_admin_dialog_title, name)
        ),
        imagePainter = icon,
        bottomRow = {
            KLTextButton(
                modifier = Modifier
                    .padding(start = 8.dp, end = 8.dp)
                    .weight(0.5f),
                onClick = { onNegativeClick() },
                content = ComposableSingletonsParticipantsViewKt.grantAdminCancelText)

            KLPrimaryButton(
                modifier = Modifier
                    .height(56.dp)
                    .weight(0.5f)
                    .requiredWidthIn(max = 160.dp),
                text = {
                    Text(
                        stringResource(id = R.string.grant_admin_dialog_button),
                        style = LocalTypography.SemiBold,
                        textAlign = TextAlign.Center,
                    )
                },
                onButtonClick = onPositiveClick
            )
        }
    )
}

/**
 * Same layout as GrantAdminDialog, except for its icon, its strings and a negative-styled confirm
 * button.
 */
@Composable
private fun RevokeAdminDialog(
    name: String,
    onNegativeClick: () -> Unit,
    onPositiveClick: () -> Unit,
) {
    val icon = painterResource(id = R.drawable.ic_revoke_admin)
    KLAlertDialog(
        dialogTitle = AlertDialogText.String(
            stringResource(id = R.string.revoke_admin_dialog_title, name)
        ),
        imagePainter = icon,
        bottomRow = {
            KLTextButton(
                modifier = Modifier
                    .padding(start = 8.dp, end = 8.dp)
                    .weight(0.5f),
                onClick = onNegativeClick,
                content = ComposableSingletonsParticipantsViewKt.revokeAdminCancelText)

            KLNegativePrimaryButton(
                modifier = Modifier
                    .height(56.dp)
                    .weight(0.5f)
                    .requiredWidthIn(max = 160.dp),
                text = {
                    Text(
                        stringResource(id = R.string.remove_admin_dialog_button),
                        style = LocalTypography.SemiBold,
                        textAlign = TextAlign.Center,
                    )
                },
                onButtonClick = onPositiveClick
            )
        }
    )
}

/**
 * Removal confirmation. Like RevokeAdminDialog it uses the negative-styled confirm button, but
 * that button is capped at 156dp instead of 160dp.
 */
@Composable
private fun RemoveParticipantDialog(
    name: String,
    onNegativeClick: () -> Unit,
    onPositiveClick: () -> Unit,
) {
    val icon = painterResource(id = R.drawable.ic_remove_contributor)
    KLAlertDialog(
        dialogTitle = AlertDialogText.String(
            stringResource(
                id = R.string.remove_contributor_dialog_titel,
                name
            )
        ),
        imagePainter = icon,
        bottomRow = {
            KLTextButton(
                modifier = Modifier
                    .padding(start = 8.dp, end = 8.dp)
                    .weight(0.5f),
                onClick = onNegativeClick,
                content = ComposableSingletonsParticipantsViewKt.removeParticipantCancelText)

            KLNegativePrimaryButton(
                modifier = Modifier
                    .height(56.dp)
                    .weight(0.5f)
                    .requiredWidthIn(max = 156.dp),
                text = {
                    Text(
                        stringResource(R.string.contributor_dialog_button),
                        style = LocalTypography.SemiBold,
                        textAlign = TextAlign.Center
                    )
                },
                onButtonClick = onPositiveClick
            )
        }
    )
}
