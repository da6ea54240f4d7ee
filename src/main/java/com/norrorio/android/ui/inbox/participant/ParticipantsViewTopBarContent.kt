/*
 * Supplies the top bar's single check-mark action, which confirms the participant screen.
 */
package com.norrorio.android.ui.inbox.participant

import android.content.Context
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.runtime.Composable
import com.norrorio.android.ui.components.TopBarActionButton

internal class ParticipantsViewTopBarContent(
    private val state: EventParticipantsViewModel.StateData,
    private val navigateToEvent: (String, String) -> Unit,
    private val context: Context,
    private val onClose: () -> Unit
) {

    @Composable
    operator fun invoke(rowScope: RowScope) {
        // A new click handler wrapping the current state is created on each composition, so the
        // decision to navigate or close uses the latest state values.
        TopBarActionButton(onClick = ParticipantsViewSelectEventClick(state, navigateToEvent, context, onClose)) {
            Icon(Icons.Default.Check, contentDescription = null)
        }
    }
}
