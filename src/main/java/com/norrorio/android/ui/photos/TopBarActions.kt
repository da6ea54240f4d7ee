/*
 * Builds the photos screen's top bar actions, which appear only once all requested permissions are
 * granted. In share mode or avatar picker mode it shows a button whose click leaves the current
 * mode. Otherwise, when photos exist and no scan is running, it shows a button that turns share
 * mode on. Each click lambda is remembered against the values it captures, so it is recreated only
 * when those inputs change.
 */
package com.norrorio.android.ui.photos

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import com.google.accompanist.permissions.MultiplePermissionsState
import com.norrorio.android.ui.components.TopBarActionButton

@OptIn(com.google.accompanist.permissions.ExperimentalPermissionsApi::class)
fun photosTopBarActions(
    permissionState: MultiplePermissionsState,
    avatarPickerMode: Boolean,
    addToCollectionMode: Boolean,
    onCancel: () -> Unit,
    shareModeState: MutableState<Boolean>,
    setSelectedDataEmpty: () -> Unit,
    isPhotosEmpty: Boolean,
    state: PhotosViewModel.State
): @Composable RowScope.() -> Unit = {
    if (permissionState.allPermissionsGranted) {
        val shareMode = shareModeState.value
        if (shareMode || avatarPickerMode) {
            TopBarActionButton(
                remember(
                    addToCollectionMode,
                    avatarPickerMode,
                    onCancel,
                    shareModeState,
                    setSelectedDataEmpty
                ) {
                    {
                        // Add-to-collection and avatar picker modes are exited through the
                        // caller's onCancel, while plain share mode is left locally by clearing
                        // its flag and the selection.
                        if (addToCollectionMode || avatarPickerMode) {
                            onCancel()
                        } else {
                            shareModeState.value = false
                            setSelectedDataEmpty()
                        }
                    }
                },
            )
        } else if (!isPhotosEmpty && !state.scanning) {
            TopBarActionButton(
                remember(shareModeState) { { shareModeState.value = true } },
                content = shareSelectButtonText
            )
        }
    }
}
