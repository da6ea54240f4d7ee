/*
 * Shows a 56dp primary button labelled with the allow-access string that either asks for the
 * permissions in a MultiplePermissionsState or, when a rationale is due, only raises a dialog
 * flag. The flag is a MutableState owned by the caller, so whatever reads that state decides what
 * appears.
 */
package com.norrorio.android.ui.photos

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.MultiplePermissionsState
import com.norrorio.android.R
import com.norrorio.android.ui.components.KLButton

@OptIn(ExperimentalPermissionsApi::class)
internal class AllowAccessButton(
    // collaborators from PhotosMainView
    private val permissionState: MultiplePermissionsState,
    private val showGoToSettingDialogState: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke() {
        // The click lambda is remembered with both state objects as keys, so recompositions reuse
        // one lambda until either object is replaced.
        KLButton(
            modifier = Modifier.height(56.dp),
            onClick = remember(permissionState, showGoToSettingDialogState) {
                {
                    // When shouldShowRationale is true no request is launched at all; the flag is
                    // set to true and nothing here sets it back to false.
                    if (permissionState.shouldShowRationale)
                        showGoToSettingDialogState.value = true
                    else
                        permissionState.launchMultiplePermissionRequest()
                }
            },
            colors = ButtonDefaults.textButtonColors(
                backgroundColor = MaterialTheme.colors.primary,
                contentColor = MaterialTheme.colors.onPrimary
            ),
            content = { Text(text = stringResource(id = R.string.allow_access)) },
            cornerSize = CornerSize(16.dp)
        )
    }
}
