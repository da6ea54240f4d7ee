/*
 * Shows the free-up-space screen from a view-model State, turning its action state and removable
 * byte count into a button label, an enabled flag and progress dialogs. The back, removeData and
 * calculate callbacks come from the caller. Below Android R, a write-storage request starts once
 * read access is granted and write access is not. On those versions button taps go through a
 * confirm-permission dialog. The only local state is the dialog's visibility flag; the label and
 * enabled flag are worked out again from state on every recomposition.
 */
package com.norrorio.android.ui.freeupspace

import android.Manifest
import android.annotation.SuppressLint
import android.os.Build
import android.text.format.Formatter
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.isGranted
import com.google.accompanist.permissions.rememberPermissionState
import com.norrorio.android.R
import com.norrorio.android.common.KLProgressDialog
import com.norrorio.android.common.theme.onSurface3
import com.norrorio.android.ui.components.KLButton
import com.norrorio.android.ui.components.KLIconButton
import com.norrorio.android.ui.components.KLTopAppBar
import com.norrorio.android.ui.dialogs.KLConfirmPermissionDialog
import com.norrorio.android.ui.freeupspace.FreeUpSpaceViewModel.FreeUpSpaceActionState
import com.norrorio.android.ui.freeupspace.FreeUpSpaceViewModel.State

/**
 * Stateless apart from showPermissionDialog, so the label, button and progress dialogs change only
 * when the caller recomposes this with a new State.
 */
@OptIn(ExperimentalPermissionsApi::class)
@SuppressLint("UnusedMaterialScaffoldPaddingParameter")
@Composable
fun FreeUpSpaceMainView(
    state: State,
    onBackClick: () -> Unit,
    removeData: () -> Unit,
    calculate: () -> Unit,
) {
    val writePermissionState =
        rememberPermissionState(permission = Manifest.permission.WRITE_EXTERNAL_STORAGE)
    val readPermissionState =
        rememberPermissionState(permission = Manifest.permission.READ_EXTERNAL_STORAGE)

    // LaunchedEffect keyed on Unit runs its block once while this branch stays in composition, so
    // the write request is not launched again on each recomposition. It runs again only if the
    // condition turns false and then true.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R && readPermissionState.status.isGranted && !writePermissionState.status.isGranted) {
        LaunchedEffect(Unit, block = {
            writePermissionState.launchPermissionRequest()
        })
    }

    // remember keeps the flag across recompositions but not across configuration changes, because
    // it is not rememberSaveable.
    var showPermissionDialog by remember {
        mutableStateOf(false)
    }
    if (showPermissionDialog) {
        val dialogMessage = stringResource(R.string.free_up_space_permission_dialog)
        // Deny and dismiss only hide the dialog. A grant branches like the R-and-later tap path,
        // so ERROR calls calculate and any other state calls removeData.
        KLConfirmPermissionDialog(
            dialogTitle = dialogMessage,
            permission = Manifest.permission.WRITE_EXTERNAL_STORAGE,
            onDismiss = {
                showPermissionDialog = false
            },
            onDenied = { showPermissionDialog = false },
            onGranted = {
                showPermissionDialog = false
                if (state.actionState == FreeUpSpaceActionState.ERROR) calculate() else removeData()
            }
        )
    }
    // These defaults, the nothing label and a disabled button, hold for any state the when below
    // leaves alone. They also hold in AVAILABLE and REMOVING when removable is null, since the let
    // blocks are skipped.
    var btnTxt = stringResource(R.string.free_up_space_button_nothing)
    var isButtonEnable = false
    when (state.actionState) {
        FreeUpSpaceActionState.AVAILABLE -> {
            // A removable count of 0 keeps the nothing label and a disabled button. Any other
            // count, for example 1500000 bytes, is passed through Formatter.formatFileSize into a
            // localized size string and placed in the free_up_space_button text.
            state.removable?.toLong()?.let {
                if (it == 0L) {
                    btnTxt = stringResource(R.string.free_up_space_button_nothing)
                    isButtonEnable = false
                } else {
                    val free = Formatter.formatFileSize(LocalContext.current, it)
                    btnTxt = stringResource(R.string.free_up_space_button, free)
                    isButtonEnable = true
                }
            }
        }
        // The label still shows the size being removed, but the button is disabled. The progress
        // dialog, titled with delete_items_title, is emitted before the Scaffold.
        FreeUpSpaceActionState.REMOVING -> {
            state.removable?.toLong()?.let {
                val free = Formatter.formatFileSize(LocalContext.current, it)
                btnTxt = stringResource(R.string.free_up_space_button, free)
            }
            isButtonEnable = false
            KLProgressDialog(
                modifier = Modifier.padding(16.dp),
                title = stringResource(R.string.delete_items_title)
            )
        }
        // After removal the screen goes back to the nothing label whatever removable holds.
        FreeUpSpaceActionState.REMOVED -> {
            btnTxt = stringResource(R.string.free_up_space_button_nothing)
            isButtonEnable = false
        }
        // Only the untitled progress dialog is shown. The button is hidden by the check below
        // rather than just disabled, so btnTxt and isButtonEnable are not used.
        FreeUpSpaceActionState.CALCULATING -> {
            KLProgressDialog(modifier = Modifier.padding(16.dp))
        }
        // The only enabled state that doesn't need removable; a tap leads to calculate.
        FreeUpSpaceActionState.ERROR -> {
            btnTxt = stringResource(R.string.try_again)
            isButtonEnable = true
        }
        else -> {}
    }

    // The padding the Scaffold passes to content is not used, which is what the lint suppression
    // covers. The Column applies its own fixed 24dp padding.
    Scaffold(
        topBar = {
            KLTopAppBar(
                title = stringResource(R.string.free_up_space_header),
                navIcon = {
                    KLIconButton(
                        onClick = onBackClick,
                        painter = painterResource(id = R.drawable.ic_arrow_back)
                    )
                },
            )
        },
        content = {
            Column(
                modifier = Modifier.padding(24.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // contentDescription is null, so accessibility services skip this decorative
                // image.
                Image(
                    painter = painterResource(id = R.drawable.ic_freeup_space),
                    contentDescription = null,
                    modifier = Modifier.size(194.dp),
                )
                Text(
                    text = stringResource(R.string.free_up_space_description),
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.subtitle1
                )

                if (state.actionState != FreeUpSpaceActionState.CALCULATING) {
                    // Below Android R every tap only opens the permission dialog, and only its
                    // grant callback goes on, retrying the calculation in ERROR and otherwise
                    // calling removeData. From R on, ERROR retries
                    // the calculation and every other state starts removal.
                    val onClick: () -> Unit = {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                            showPermissionDialog = true
                        } else {
                            when (state.actionState) {
                                FreeUpSpaceActionState.ERROR -> {
                                    calculate()
                                }
                                else -> {
                                    removeData()
                                }
                            }
                        }
                    }
                    // Both enabled and the colors follow isButtonEnable. Background and content
                    // color get the same value, so the inner Text sets its own color rather than
                    // taking contentColor.
                    KLButton(
                        onClick = onClick,
                        modifier = Modifier.defaultMinSize(minHeight = 56.dp),
                        enabled = isButtonEnable,
                        colors = ButtonDefaults.buttonColors(
                            backgroundColor = if (isButtonEnable)
                                MaterialTheme.colors.primary
                            else
                                MaterialTheme.colors.onSurface3,
                            contentColor = if (isButtonEnable)
                                MaterialTheme.colors.primary
                            else
                                MaterialTheme.colors.onSurface3
                        ),
                    ) {
                        Text(
                            text = btnTxt,
                            color = if (isButtonEnable) {
                                // Enabled gives onPrimary text on a primary background; disabled
                                // gives onSurface text on onSurface3.
                                MaterialTheme.colors.onPrimary
                            } else {
                                MaterialTheme.colors.onSurface
                            },
                            textAlign = TextAlign.Center,
                            style = MaterialTheme.typography.subtitle1
                        )
                    }
                }
            }
        }
    )
}
