/*
 * Composable route for the event details screen. It hides the system bars in landscape and sets
 * their colours, and it turns the view model's one-off signals into success or error snackbars. It
 * collects the view model's state and, on Success, draws the main view with view model methods
 * wired in as callbacks. Error and Empty states navigate up, while Loading draws nothing.
 */
package com.norrorio.android.ui.inbox.details

import android.content.res.Configuration
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavBackStackEntry
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import com.norrorio.android.R
import com.norrorio.android.ui.components.KLSnackbarHostState
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

@Composable
fun EventDetailsRoute(
    viewModel: EventDetailsViewModel,
    navigateUp: () -> Unit,
    share: (List<String>) -> Unit,
    onAvatarClick: (userId: String) -> Unit,
    navBackStackEntry: NavBackStackEntry
) {
    // Kept across recompositions so the signal collector and the main view share one snackbar
    // host.
    val snackbarHostState = remember { KLSnackbarHostState() }

    // Read from the current configuration, so a rotation changes this value and re-keys the effect
    // below.
    val isLandscape =
        LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE

    val systemUiController = rememberSystemUiController()

    // System bars are hidden in landscape and restored when leaving the screen
    DisposableEffect(isLandscape) {
        systemUiController.isSystemBarsVisible = !isLandscape
        // Also runs before the effect restarts on an orientation change, after which the new
        // visibility is set again.
        onDispose {
            systemUiController.isSystemBarsVisible = true
        }
    }

    // Keyed on Unit, so the colours are set once while the route stays in composition, not on
    // every recomposition.
    LaunchedEffect(Unit) {
        systemUiController.setStatusBarColor(Color.Transparent)
        systemUiController.setNavigationBarColor(Color.Black)
    }

    // Read here because a CompositionLocal can only be read in composable scope, not inside the
    // coroutine below.
    val resources = LocalContext.current.resources
    LaunchedEffect(Unit) {
        // launchIn ties collection to the effect's scope, so it stops when the route leaves
        // composition. Keying on Unit keeps it from restarting on recomposition.
        viewModel.signal.onEach { signal ->
            when (signal) {
                EventDetailsViewModel.PageSignal.DeleteMediaError -> {
                    snackbarHostState.showSnackbar(
                        message = resources.getString(R.string.delete_media_fail),
                        KLSnackbarHostState.SnackbarType.Error
                    )
                }

                EventDetailsViewModel.PageSignal.DeleteMediaSuccess -> {
                    snackbarHostState.showSnackbar(
                        message = resources.getString(R.string.delete_media_success),
                        KLSnackbarHostState.SnackbarType.Success
                    )
                }

                EventDetailsViewModel.PageSignal.DeleteCommentSuccess -> snackbarHostState.showSnackbar(
                    message = resources.getString(R.string.comment_deleted),
                    KLSnackbarHostState.SnackbarType.Success
                )

                EventDetailsViewModel.PageSignal.DeleteCommentError -> snackbarHostState.showSnackbar(
                    message = resources.getString(R.string.delete_comment_fail),
                    KLSnackbarHostState.SnackbarType.Error
                )
            }
        }.launchIn(this)
    }

    // Recomposes the route each time the view model emits a new state.
    val currentState by viewModel.state.collectAsState()

    // Binding to a local val lets the Success branch smart-cast and read its fields.
    when (val state = currentState) {
        is EventDetailsViewModel.State.Success -> {
            // shareMedia passes a one-element list holding the current page's media reference, or
            // an empty string when there is no page or media.
            EventDetailsMainView(
                state = state,
                initialMediaId = viewModel.show,
                initialCommentId = viewModel.initialCommentId,
                currentPageChange = viewModel::setCurrentCombinedCollectionMedia,
                snackBarHostState = snackbarHostState,
                isLandscape = isLandscape,
                sendComment = viewModel::postComment,
                retryComment = viewModel::retryComment,
                downloadMedia = viewModel::downLoadCurrentMedia,
                cancelDownload = viewModel::cancelDownload,
                finishDownload = viewModel::finishDownload,
                shareMedia = {
                    share.invoke(
                        listOf(
                            state.currentPageState?.media?.reference ?: ""
                        )
                    )
                },
                deleteMedia = viewModel::deleteCurrentMedia,
                deleteComment = viewModel::deleteComment,
                navigateUp = navigateUp,
                onAvatarClick = onAvatarClick,
                navBackStackEntry = navBackStackEntry
            )
        }

        is EventDetailsViewModel.State.Error, EventDetailsViewModel.State.Empty,
        EventDetailsViewModel.State.Loading ->
            if (currentState != EventDetailsViewModel.State.Loading) {
                // Reached only for Error and Empty. LaunchedEffect fires navigateUp once rather
                // than on every recomposition.
                LaunchedEffect(Unit) {
                    navigateUp()
                }
            }
    }
}
