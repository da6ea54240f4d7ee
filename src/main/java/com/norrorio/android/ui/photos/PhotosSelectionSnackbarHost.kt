/*
 * Fills the snackbar slot of the photo screen with a selection bar that shows how many media are
 * picked for sharing. The bar offers one primary action and, outside add-to-collection mode, a
 * button that opens a modal bottom sheet. It appears only when all permissions are granted, share
 * mode is on and no scan is running; otherwise an empty Spacer is emitted in its place.
 */
package com.norrorio.android.ui.photos

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.MultiplePermissionsState
import com.norrorio.android.R
import com.norrorio.android.ui.components.KLIconButton

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterialApi::class, ExperimentalPermissionsApi::class)
internal class PhotosSelectionSnackbarHost(
    // collaborators from PhotosMainView
    private val permissionState: MultiplePermissionsState,
    private val state: PhotosViewModel.State,
    private val avatarPickerMode: Boolean,
    private val shareModeState: MutableState<Boolean>,
    private val addToCollectionMode: Boolean,
    private val addToCollection: () -> Unit,
    private val shareMedia: () -> Unit,
    private val scope: CoroutineScope,
    private val sheetState: ModalBottomSheetState,
) {
    @Composable
    operator fun invoke(it: SnackbarHostState) {
        // All three conditions must hold: for example, with share mode on but a scan running,
        // nothing shows until scanning ends and the next recomposition.
        if (permissionState.allPermissionsGranted && shareModeState.value && !state.scanning)
            // The count is the size of selectedMediaForShare; avatarPickerMode is handed to
            // SelectionSnackBar unchanged.
            SelectionSnackBar(state.selectedMediaForShare.size, avatarPickerMode) {
                // The same share icon serves both actions; the mode captured in the remembered
                // lambda picks which callback runs on click.
                KLIconButton(
                    modifier = Modifier.size(48.dp),
                    onClick = remember(addToCollectionMode, addToCollection, shareMedia) {
                        {
                            if (addToCollectionMode)
                                addToCollection()
                            else
                                shareMedia()
                        }
                    },
                    painter = painterResource(id = R.drawable.ic_share_black),
                    tint = MaterialTheme.colors.background
                )
                // In add-to-collection mode only the first button is shown. Otherwise
                // sheetState.show suspends, so it is launched on the given scope.
                if (!addToCollectionMode)
                    KLIconButton(
                        modifier = Modifier.size(48.dp),
                        onClick = {
                            scope.launch { sheetState.show() }
                        },
                        painter = painterResource(id = R.drawable.ic_more),
                        tint = MaterialTheme.colors.background
                    )
            }
        else
            Spacer(Modifier)
    }
}
