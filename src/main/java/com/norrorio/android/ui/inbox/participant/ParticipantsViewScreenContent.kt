/*
 * Builds the screen's top bar, titled with the contributors string, and delegates its action
 * buttons to ParticipantsViewTopBarContent using the same state and callbacks. A progress
 * indicator is overlaid while the view model state reports loading.
 */
package com.norrorio.android.ui.inbox.participant

import android.content.Context
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.norrorio.android.R
import com.norrorio.android.common.KLProgressDialog
import com.norrorio.android.ui.components.KLTopAppBar

internal class ParticipantsViewScreenContent(
    private val state: EventParticipantsViewModel.StateData,
    private val navigateToEvent: (String, String) -> Unit,
    private val context: Context,
    private val onClose: () -> Unit
) {

    @Composable
    operator fun invoke() {
        KLTopAppBar(
            title = stringResource(R.string.Contributors_title),
            actions = {
                ParticipantsViewTopBarContent(state, navigateToEvent, context, onClose).invoke(this)
            }
        )
        // The loading flag is read on every recomposition, so the progress dialog appears and
        // disappears as the state changes.
        if (state.loading) {
            KLProgressDialog(Modifier.padding(16.dp))
        }
    }
}
