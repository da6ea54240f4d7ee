package com.norrorio.android.ui.navigation.fullscreenDialog

import android.view.Window
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCompositionContext
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.R
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.savedstate.findViewTreeSavedStateRegistryOwner
import androidx.savedstate.setViewTreeSavedStateRegistryOwner
import java.util.UUID

/**
 * Shows [content] in a dialog that covers the whole screen.
 *
 * @param onDismissRequest Executes when the user tries to dismiss the Dialog by pressing the back button.
 * @param dismissOnBackPress If we should propagate back button events to the dialog.
 * @param onWindowCreate Called with the Dialogs [Window], this allows implementing custom window effects like ie. Gaussian blur.
 * @param content A composable lambda defining the UI content to be displayed in the dialog.
 */
@Composable
fun FullscreenDialog(
    onDismissRequest: () -> Unit,
    dismissOnBackPress: Boolean = true,
    onWindowCreate: (Window) -> Unit = FullscreenDialogDefaults.onWindowCreate,
    content: @Composable () -> Unit,
) {
    WindowDialog(
        onDismissRequest = onDismissRequest,
        dismissOnBackPress = dismissOnBackPress,
        onWindowCreate = onWindowCreate,
        content = content,
    )
}

@Composable
fun WindowDialog(
    onDismissRequest: () -> Unit,
    dismissOnBackPress: Boolean = true,
    onWindowCreate: (Window) -> Unit,
    content: @Composable () -> Unit,
) {
    val view = LocalView.current
    val density = LocalDensity.current
    val currentContent by rememberUpdatedState(content)
    val currentOnWindowCreate by rememberUpdatedState(onWindowCreate)
    // Stable id so the dialog's saveable state survives recreation
    val dialogId = rememberSaveable { UUID.randomUUID() }
    // Lets the dialog's separate composition inherit composition locals from this call site.
    val composition = rememberCompositionContext()

    // Rebuilt only when view or density changes. onDismissRequest, dismissOnBackPress and
    // onWindowCreate are read once here, so newer values are not seen until then.
    val dialog = remember(view, density) {
        DialogWrapper(
            onDismissRequest,
            dismissOnBackPress,
            currentOnWindowCreate,
            view.context,
        )
    }

    val composeView = remember(view, dialog) {
        DialogLayout(view.context, dialog.window!!, composition, { currentContent() }).apply {
            // Hands the host's saved state registry to the dialog view so rememberSaveable inside
            // the content can save and restore.
            setViewTreeSavedStateRegistryOwner(view.findViewTreeSavedStateRegistryOwner())
            setTag(R.id.compose_view_saveable_id_tag, "FullscreenDialog:$dialogId")
        }
    }

    // The content view is set before show(). On dispose the dialog is dismissed before its
    // composition is disposed. A new dialog re-runs this effect.
    DisposableEffect(dialog) {
        dialog.setContentView(composeView)
        dialog.show()

        onDispose {
            dialog.dismiss()
            composeView.disposeComposition()
        }
    }
}
