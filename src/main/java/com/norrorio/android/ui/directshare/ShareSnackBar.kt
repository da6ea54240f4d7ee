/*
 * Shows a success snackbar with a "view" action once a direct share is reported as successful. The
 * success flag is read through the activity's fragment manager.
 */
package com.norrorio.android.ui.directshare

import androidx.compose.material.SnackbarResult
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.res.stringResource
import com.norrorio.android.R
import com.norrorio.android.ui.components.KLSnackbarHostState
import com.norrorio.android.util.rememberActivityFragmentManager

@Composable
fun ShareSnackBar(
    snackbarHostState: KLSnackbarHostState,
    onViewClick: () -> Unit,
    onShowSnackBar: (() -> Unit)? = null
) {
    // The result of this lookup is the key for the effect below.
    val isSuccessful = getDirectShareSnackBarResult(manager = rememberActivityFragmentManager())
    // String resources are resolved here because stringResource is composable and cannot be called
    // inside the effect's coroutine.
    val successText = stringResource(id = R.string.direct_share_success_message)
    val viewText = stringResource(id = R.string.view)
    // The effect restarts only when isSuccessful changes, so a steady true value shows the
    // snackbar once rather than on every recomposition.
    LaunchedEffect(key1 = isSuccessful) {
        if (isSuccessful) {
            // Called before showSnackbar, which suspends until the snackbar is dismissed or its
            // action is pressed.
            onShowSnackBar?.invoke()
            val snackbarResult = snackbarHostState.showSnackbar(
                message = successText,
                type = KLSnackbarHostState.SnackbarType.Success,
                actionLabel = viewText
            )
            // Any other result, such as a dismissal, does nothing.
            if (snackbarResult == SnackbarResult.ActionPerformed) {
                onViewClick()
            }
        }
    }
}
