/*
 * Renders the contacts screen for adding participants. It has a top bar with back navigation, a
 * bottom sheet listing the selected contacts, and a body that depends on the READ_CONTACTS
 * permission. Data comes in through the view model's State and signalFlow, and user actions go out
 * through the callbacks. The body shows the contact picker once permission is granted, a rationale
 * dialog when the system asks for one, and otherwise requests the permission while showing an
 * empty state that links to app settings. While the screen is composed, the window's soft input
 * mode is switched to adjust-nothing, and it is set to adjust-resize when the screen leaves.
 */
package com.norrorio.android.ui.directshare

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.WindowManager
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.ZeroCornerSize
import androidx.compose.material.BottomSheetScaffold
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.MaterialTheme
import androidx.compose.material.SnackbarDuration
import androidx.compose.material.SnackbarResult
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.rememberBottomSheetScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.BiasAlignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.PermissionState
import com.google.accompanist.permissions.isGranted
import com.google.accompanist.permissions.rememberPermissionState
import com.google.accompanist.permissions.shouldShowRationale
import com.norrorio.android.R
import com.norrorio.android.common.AlertDialogText
import com.norrorio.android.common.KLAlertDialog
import com.norrorio.android.findActivity
import com.norrorio.android.ui.components.KLIconButton
import com.norrorio.android.ui.components.KLPrimaryButton
import com.norrorio.android.ui.components.KLSnackbarHost
import com.norrorio.android.ui.components.KLSnackbarHostState
import com.norrorio.android.ui.components.KLTopAppBar
import com.norrorio.android.ui.directshare.contactselection.ContactSelection
import com.norrorio.shared.network.model.Contact
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * Holds no selection state of its own: every tap is forwarded through onSelect, onDeselect and
 * onDeselectAll, and the screen reflects the next State it receives. If no snackbarHostState is
 * passed, a remembered instance is created. bottomActionButton is drawn only while permission is
 * granted.
 */
@Suppress("LongMethod")
@OptIn(ExperimentalPermissionsApi::class, ExperimentalMaterialApi::class)
@Composable
fun AddParticipantMainContent(
    state: AddParticipantViewModel.State,
    signalFlow: Flow<AddParticipantViewModel.Signal>,
    snackbarHostState: KLSnackbarHostState = remember { KLSnackbarHostState() },
    onSelect: (Contact) -> Unit,
    onDeselect: (Contact) -> Unit,
    onDeselectAll: () -> Unit,
    onFilter: (String) -> Unit,
    onBackClick: () -> Unit,
    onShareToContact: () -> Unit,
    navigateToVerificationFlow: () -> Unit,
    bottomActionButton: (@Composable BoxScope.() -> Unit)? = null,
) {
    val scaffoldState = rememberBottomSheetScaffoldState()

    val context = LocalContext.current

    // The key is the emptiness flag rather than the whole selection. Going from one selected
    // contact to two does not restart the effect; only the changes from empty to non-empty and
    // back do.
    LaunchedEffect(state.contactSelection.isEmpty()) {
        if (state.contactSelection.isEmpty()) scaffoldState.bottomSheetState.collapse()
        else scaffoldState.bottomSheetState.expand()
    }

    // The activity lookup is keyed on context, so it runs again only if the composition's context
    // changes.
    val activity = remember(context) { context.findActivity() }
    // Keeping the keyboard from resizing the window stops the bottom sheet and picker from jumping
    // while the search field has focus. On disposal the mode becomes ADJUST_RESIZE whatever it was
    // before.
    DisposableEffect(activity) {
        activity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        onDispose {
            activity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        }
    }

    // Collection runs in this effect's coroutine, so it stops when the screen leaves composition
    // and restarts if a different flow instance is passed in. showSnackbar suspends inside onEach,
    // so a later signal is handled only after the current snackbar closes.
    LaunchedEffect(signalFlow) {
        signalFlow.onEach {
            if (it is AddParticipantViewModel.Signal.ShareError) {
                val snackbarResult = snackbarHostState.showSnackbar(
                    message = context.getString(R.string.direct_share_retry_message),
                    type = KLSnackbarHostState.SnackbarType.Warning,
                    duration = SnackbarDuration.Short,
                    actionLabel = context.getString(R.string.try_again)
                )

                // Only tapping the try-again action retries the share; a timeout or swipe-away
                // leaves the failure as it is.
                if (snackbarResult == SnackbarResult.ActionPerformed) {
                    onShareToContact()
                }
            } else if (it == AddParticipantViewModel.Signal.NavigateToVerificationFlow) {
                // Signals other than these two are ignored here.
                navigateToVerificationFlow()
            }
        }.launchIn(this)
    }

    val background = MaterialTheme.colors.background

    // With a peek height of 0 and gestures disabled, the user cannot drag the sheet. It opens and
    // closes only through the selection effect above.
    BottomSheetScaffold(
        sheetContent = {
            SelectedContactBottomSheetContent(
                state.contactSelection.toList(),
                onDeselect,
                onShareToContact,
                onDeselectAll
            )
        },
        scaffoldState = scaffoldState,
        topBar = {
            KLTopAppBar(
                title = stringResource(R.string.contacts),
                navIcon = {
                    KLIconButton(
                        onClick = onBackClick,
                        painter = painterResource(R.drawable.ic_arrow_back)
                    )
                }
            )
        },
        snackbarHost = {
            KLSnackbarHost(snackbarHostState)
        },
        sheetGesturesEnabled = false,
        sheetElevation = 0.dp,
        sheetPeekHeight = 0.dp,
        sheetBackgroundColor = Color.Transparent,
        backgroundColor = background
    ) { innerPadding ->
        Surface(
            modifier = Modifier
                .fillMaxSize()
                .padding(top = 8.dp)
                .padding(innerPadding),
            shape = MaterialTheme.shapes.medium.copy(
                bottomStart = ZeroCornerSize,
                bottomEnd = ZeroCornerSize,
            ),
            color = MaterialTheme.colors.surface,
            elevation = 4.dp,
        ) {
            // The Box supplies the BoxScope that bottomActionButton is invoked with and that the
            // empty state's align modifier needs.
            Box {
                val contactPermissionState =
                    rememberPermissionState(permission = Manifest.permission.READ_CONTACTS)
                // The order of branches matters. Granted is checked first. shouldShowRationale
                // follows a prior denial. The else branch covers both a first request and the case
                // where the system has stopped asking.
                when {
                    contactPermissionState.status.isGranted -> {
                        ContactSelection(
                            contactList = state.filteredList,
                            selection = state.contactSelection,
                            onSelectionAdd = onSelect,
                            onSelectionRemove = onDeselect,
                            onSearch = onFilter,
                            searchTerm = state.filterTerm.orEmpty(),
                        )
                        // Invoked with this BoxScope as receiver, so the caller can align the
                        // button within the contact area.
                        bottomActionButton?.invoke(this)
                    }
                    contactPermissionState.status.shouldShowRationale -> {
                        ContactPermissionDialog(contactPermissionState, onBackClick)
                    }
                    else -> {
                        // Request the permission whenever its status changes
                        LaunchedEffect(contactPermissionState.status) {
                            // If the system shows no prompt, the status stays denied without a
                            // rationale, so this branch and its settings button remain on screen.
                            contactPermissionState.launchPermissionRequest()
                        }
                        ContactsPermissionEmptyState(
                            modifier = Modifier
                                .fillMaxWidth(0.75F)
                                .fillMaxHeight()
                                .align(Alignment.Center)
                        ) {
                            // Opens the system details page for this app's own package, where the
                            // user can grant the contacts permission by hand.
                            context.startActivity(
                                Intent(
                                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.fromParts(
                                        "package",
                                        context.packageName,
                                        null
                                    )
                                )
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Both the deny button and an outside dismissal call onDismiss, which the main screen wires to
 * back navigation. Only the allow button asks the system for the permission again.
 */
@Composable
@OptIn(ExperimentalPermissionsApi::class)
private fun ContactPermissionDialog(
    state: PermissionState,
    onDismiss: () -> Unit,
) {
    val alertDialogText = AlertDialogText.String(stringResource(R.string.contact_permission_dialog))
    KLAlertDialog(
        modifier = Modifier.padding(16.dp),
        dialogTitle = alertDialogText,
        onNegativeClick = onDismiss,
        onPositiveClick = state::launchPermissionRequest,
        onDismissRequest = onDismiss,
        negativeTextId = R.string.deny,
        positiveTextId = R.string.allow_access,
    )
}

/**
 * Shown when the permission is neither granted nor due a rationale. onActionClick is the only
 * interactive element.
 */
@Composable
private fun ContactsPermissionEmptyState(
    modifier: Modifier = Modifier,
    onActionClick: () -> Unit
) {
    // The 32 dp spacing keeps the icon, text and button apart. The vertical bias of -0.45 places
    // the group above the vertical centre of the space the caller gives it.
    Column(
        modifier,
        verticalArrangement = Arrangement.spacedBy(
            32.dp,
            BiasAlignment.Vertical(-0.45F),
        ),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Passing null as the contentDescription means accessibility services skip the icon; the
        // text below carries the message.
        Image(
            painter = painterResource(R.drawable.ic_dialog_info),
            contentDescription = null,
        )

        Text(
            text = stringResource(id = R.string.go_to_permission_setting_dialog),
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.subtitle1,
        )

        KLPrimaryButton(
            text = { Text(stringResource(id = R.string.settings)) },
            onButtonClick = onActionClick,
        )
    }
}
