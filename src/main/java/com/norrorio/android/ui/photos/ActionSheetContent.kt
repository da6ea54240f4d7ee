/*
 * Builds the content of a modal bottom sheet: one clickable action button labelled with the
 * delete-selected string in the theme's error colour. A click deletes the media and closes the
 * sheet, but only while the sheet is visible.
 */
package com.norrorio.android.ui.photos

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import com.norrorio.android.ui.components.ActionButton

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

fun actionSheetContent(
    actionSheetState: ModalBottomSheetState,
    deleteMedia: () -> Unit,
    scope: CoroutineScope
): @Composable (ColumnScope.() -> Unit) = {
    val onClick = {
        if (actionSheetState.isVisible) {
            deleteMedia()
            // hide() suspends, so it runs in a coroutine on the caller's scope, after deletion has
            // already been requested synchronously.
            scope.launch { actionSheetState.hide() }
        }
    }
    val modifier = Modifier.clickable { onClick() }
    ActionButton(
        modifier,
        stringResource(com.norrorio.android.R.string.delete_selected),
        MaterialTheme.colors.error
    )
}
