/*
 * Places the app's custom snackbar host, bound to the KLSnackbarHostState passed to the
 * constructor.
 */
package com.norrorio.android.ui.inbox.participant

import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable
import com.norrorio.android.ui.components.KLSnackbarHost
import com.norrorio.android.ui.components.KLSnackbarHostState

internal class ParticipantsViewSnackbarHost(private val snackbarHostState: KLSnackbarHostState) {

    @Composable
    operator fun invoke(hostState: SnackbarHostState) {
        KLSnackbarHost(snackbarHostState)
    }
}
