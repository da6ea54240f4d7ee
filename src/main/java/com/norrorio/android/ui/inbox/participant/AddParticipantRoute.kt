/*
 * Shows the contact picker for adding participants only while READ_CONTACTS is granted. Otherwise
 * it raises a permission dialog that hides itself on grant, or navigates up when dismissed or
 * denied. The view model's state shows a progress dialog while loading. Once done, it navigates
 * one time with the number of selected contacts and, for an empty event with a non-empty
 * collectionId, that id, or null otherwise.
 */
package com.norrorio.android.ui.inbox.participant

import android.Manifest
import android.content.pm.PackageManager
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import com.norrorio.android.R
import com.norrorio.android.common.KLProgressDialog
import com.norrorio.android.ui.dialogs.KLConfirmPermissionDialog
import com.norrorio.android.ui.directshare.AddParticipantMainContent
import com.norrorio.android.ui.directshare.AddParticipantViewModel

@Composable
fun AddParticipantRoute(
    viewModel: AddParticipantViewModel,
    navigateUp: () -> Unit,
    navigateToVerification: () -> Unit,
    navigateToEventParticipant: (Int, String?) -> Unit
) {
    val uiState = viewModel.state.collectAsState()
    val context = LocalContext.current
    var isShowDialog by remember {
        mutableStateOf(false)
    }
    // The permission is checked again on every recomposition. After a grant, the recomposition
    // caused by isShowDialog becoming false takes this branch and shows the picker.
    if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS)
        == PackageManager.PERMISSION_GRANTED
    ) {
        AddParticipantMainContent(
            state = uiState.value,
            signalFlow = viewModel.signalFlow,
            onSelect = viewModel::addSelectionContact,
            onDeselect = viewModel::removeSelectionContact,
            onDeselectAll = viewModel::removeAllSelectionContact,
            onFilter = viewModel::filterContacts,
            onBackClick = navigateUp,
            onShareToContact = viewModel::shareToSelectedContacts,
            navigateToVerificationFlow = navigateToVerification
        )
    } else {
        // Without contacts access only the dialog is shown. Keyed on Unit, so the flag is raised
        // once while this branch stays in composition, not on every recomposition.
        LaunchedEffect(Unit) {
            isShowDialog = true
        }
    }
    if (isShowDialog) {
        // onGranted only hides the dialog. The trailing lambda serves as both dismiss and deny,
        // and it also leaves the screen.
        AddParticipantPermissionDialog(onGranted = {
            isShowDialog = false
        }) {
            isShowDialog = false
            navigateUp()
        }
    }
    // The progress dialog is drawn on top of whatever branch is showing, for as long as loading
    // stays true.
    if (uiState.value.loading) {
        KLProgressDialog(modifier = Modifier.padding(16.dp))
    }
    if (uiState.value.done) {
        // Keyed on a constant, this fires once while done stays true. It reads
        // viewModel.state.value directly, so it uses the values current when the effect runs
        // rather than those of the recomposed snapshot.
        LaunchedEffect(true) {
            navigateToEventParticipant(
                viewModel.state.value.contactSelection.size,
                if (viewModel.state.value.isEmptyEvent &&
                    viewModel.state.value.collectionId != ""
                ) viewModel.state.value.collectionId else null
            )
        }
    }
}

@Composable
fun AddParticipantPermissionDialog(onGranted: () -> Unit, dismissDialog: () -> Unit) {
    KLConfirmPermissionDialog(
        dialogTitle = stringResource(
            id = R.string.contact_permission_dialog
        ),
        permission = Manifest.permission.READ_CONTACTS,
        onDismiss = dismissDialog,
        onDenied = dismissDialog,
        onGranted = onGranted
    )
}
