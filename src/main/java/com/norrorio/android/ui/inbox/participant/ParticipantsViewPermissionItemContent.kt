/*
 * Draws the clickable info icon shown as a lazy-list item. Tapping the icon opens the permission
 * dialog through the shared visibility flag.
 */
package com.norrorio.android.ui.inbox.participant

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CornerBasedShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class ParticipantsViewPermissionItemContent(
    private val showPermissionDialog: MutableState<Boolean>
) {

    /**
     * The opt-in is needed because the clickable Surface overload with onClick is marked
     * experimental in Material.
     */
    @OptIn(ExperimentalMaterialApi::class)
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        val medium: CornerBasedShape = MaterialTheme.shapes.medium
        // Horizontal insets of 16dp on both sides line the surface up with the rest of the list
        // content.
        val modifier: Modifier = Modifier.padding(start = 16.dp, end = 16.dp)
        // Keyed on the state object, so recompositions reuse one click handler, and a new one is
        // built only when a different MutableState is passed.
        val onClick = remember(showPermissionDialog) { ParticipantsViewPermissionDialogOpen(showPermissionDialog) }
        Surface(onClick = onClick, modifier = modifier, shape = medium) {
            // A null contentDescription means accessibility services do not announce the icon.
            Icon(Icons.Default.Info, contentDescription = null)
        }
    }
}
