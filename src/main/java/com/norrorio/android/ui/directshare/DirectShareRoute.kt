/*
 * Connects DirectShareViewModel state and actions to DirectShareMainContent, and turns the
 * screen's callbacks into navigation or view-model calls. A progress dialog covers the content
 * while loading, and the screen navigates away once state reports done. Sharing to other apps
 * opens the system chooser with the share URL as plain text.
 */
package com.norrorio.android.ui.directshare

import android.app.Activity
import android.content.Intent

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.unit.dp

import com.norrorio.android.R
import com.norrorio.android.common.KLProgressDialog
import com.norrorio.android.err
import com.norrorio.android.findActivity
import com.norrorio.android.logging.logger

/**
 * Logger used by openShareIntent when the chooser cannot be opened.
 */
val log = logger("DirectShareRoute")

@Composable
fun DirectShareRoute(
    viewModel: DirectShareViewModel,
    navigateToVerificationFlow: () -> Unit,
    navigateToCreateEvent: () -> Unit,
    navigateOnCompleted: () -> Unit,
    navigateUp: () -> Unit,
) {
    val context = LocalContext.current
    val activity = context.findActivity()
    // Draws nothing until the view model has emitted a non-null state.
    val state = viewModel.state.collectAsState().value ?: return
    val signalFlow = viewModel.signalFlow
    val filterTerm = viewModel.filterTerm
    // A cleared search, reported as null, is stored as an empty string.
    val setFilterTerm: (String?) -> Unit = { viewModel.filterTerm = it.orEmpty() }
    val addSelection: (String) -> Unit = { viewModel.addSelection(it) }
    val removeSelection: (String) -> Unit = { viewModel.removeSelection(it) }
    val shareToSelectedEvents: () -> Unit = viewModel::shareToSelectedEvents
    val clearSelection: () -> Unit = viewModel::clearSelection
    DirectShareMainContent(
        state = state,
        signalFlow = signalFlow,
        searchTerm = filterTerm,
        onSearch = setFilterTerm,
        addSelection = addSelection,
        removeSelection = removeSelection,
        onShareToSelected = shareToSelectedEvents,
        clearSelection = clearSelection,
        onCreateEventClick = navigateToCreateEvent,
        onCancel = navigateUp,
        onShareToOthers = { shareUrl ->
            openShareIntent(activity, shareUrl)
        },
        navigateToVerificationFlow = navigateToVerificationFlow,
    )
    // Composed after the main content, so the dialog appears on top of it.
    if (state.loading) {
        LoadingDialog()
    }

    // Keyed on state.done, so navigation runs when done changes to true and not on every
    // recomposition.
    LaunchedEffect(state.done) {
        if (state.done) {
            navigateOnCompleted()
        }
    }
}

private fun openShareIntent(
    activity: Activity,
    shareUrl: String,
) {
    // Any exception from building or starting the chooser is logged and swallowed, so the current
    // screen stays open.
    try {
        val shareIntent =
            Intent().apply {
                action = Intent.ACTION_SEND
                putExtra(Intent.EXTRA_TEXT, shareUrl)
                // With the plain-text type, any app that accepts text can be offered the URL.
                type = "text/plain"
            }
        activity.startActivity(
            Intent.createChooser(
                shareIntent,
                activity.getString(R.string.share_multiple_header),
            ),
        )
    } catch (ex: Exception) {
        log.err("Failed to open share intent", ex)
    }
}

@Composable
private fun LoadingDialog() {
    KLProgressDialog(modifier = Modifier.padding(16.dp))
}
