/*
 * Shows the direct-share screen: a paged, searchable event list on a surface, with a bottom sheet
 * listing the chosen events. All data and actions come in as state and callbacks. One-off
 * view-model signals drive navigation, a retry snackbar and sharing to others. Results read
 * through the activity fragment manager feed back in: a failed verification cancels the screen,
 * and a created event is added to the selection. While the screen is composed, the window's
 * soft-input mode is changed, and it is set to resize again on disposal.
 */
package com.norrorio.android.ui.directshare

import android.content.Context
import android.view.WindowManager
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.ZeroCornerSize
import androidx.compose.material.BottomSheetScaffold
import androidx.compose.material.BottomSheetScaffoldState
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.MaterialTheme
import androidx.compose.material.SnackbarDuration
import androidx.compose.material.SnackbarResult
import androidx.compose.material.Surface
import androidx.compose.material.rememberBottomSheetScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.paging.compose.collectAsLazyPagingItems
import com.norrorio.android.R
import com.norrorio.android.findActivity
import com.norrorio.android.ui.components.KLSnackbarHost
import com.norrorio.android.ui.components.KLSnackbarHostState
import com.norrorio.android.ui.components.KLTopAppBar
import com.norrorio.android.ui.components.TopBarActionButton
import com.norrorio.android.ui.directshare.eventsselection.EventSelection
import com.norrorio.android.ui.directshare.eventsselection.EventSelectionBottomSheet
import com.norrorio.android.util.rememberActivityFragmentManager
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * Keeps no business state of its own; it only holds UI state (the scaffold and the snackbar host)
 * and forwards user actions to the callbacks.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun DirectShareMainContent(
    state: DirectShareViewModel.State,
    signalFlow: Flow<DirectShareViewModel.Signal>,
    searchTerm: String,
    onSearch: (String?) -> Unit,
    addSelection: (String) -> Unit,
    removeSelection: (String) -> Unit,
    onShareToSelected: () -> Unit,
    clearSelection: () -> Unit,
    onCreateEventClick: () -> Unit,
    onCancel: () -> Unit,
    onShareToOthers: (String) -> Unit,
    navigateToVerificationFlow: () -> Unit
) {
    // The sheet is moved only by the selection effect below, because sheet gestures are disabled
    // on the scaffold.
    val scaffoldState: BottomSheetScaffoldState = rememberBottomSheetScaffoldState()
    val snackbarHostState: KLSnackbarHostState = remember { KLSnackbarHostState() }
    val context: Context = LocalContext.current
    val activityFragmentManager = rememberActivityFragmentManager()
    // Null means no verification result has arrived yet; only an explicit false cancels the
    // screen.
    val verificationResult: Boolean? = activityFragmentManager.getDirectShareVerificationResult()
    // The effect below adds this id only when it is non-empty.
    val createdEventId: String = activityFragmentManager.getDirectShareCreateEventResult()

    // Keyed on the flow instance, so passing a new flow restarts collection. launchIn(this) ties
    // collection to the effect's scope, so it is cancelled when the composable leaves composition.
    LaunchedEffect(signalFlow) {
        signalFlow.onEach { signal ->
            when (signal) {
                DirectShareViewModel.Signal.NavigateToVerificationFlow -> {
                    navigateToVerificationFlow()
                }
                DirectShareViewModel.Signal.ShareError -> {
                    // showSnackbar suspends until the snackbar is dismissed or its action is
                    // tapped. Because onEach handles signals one at a time, later signals wait
                    // until then.
                    val snackbarResult = snackbarHostState.showSnackbar(
                        message = context.getString(R.string.direct_share_retry_message),
                        actionLabel = context.getString(R.string.try_again),
                        duration = SnackbarDuration.Short,
                        type = KLSnackbarHostState.SnackbarType.Warning
                    )
                    // Tapping "try again" runs the same share-to-selected action again; a
                    // dismissal does nothing.
                    if (snackbarResult == SnackbarResult.ActionPerformed) {
                        onShareToSelected()
                    }
                }
                is DirectShareViewModel.Signal.ShareToOthers -> {
                    onShareToOthers(signal.shareUrl)
                }
            }
        }.launchIn(this)
    }

    // Keyed on the emptiness flag, not the selection itself, so it reruns only when emptiness
    // flips. Going from 0 to 1 item expands the sheet; going from 1 to 2 items does not rerun it.
    LaunchedEffect(state.eventSelection.isEmpty()) {
        if (state.eventSelection.isEmpty()) {
            scaffoldState.bottomSheetState.collapse()
        } else {
            scaffoldState.bottomSheetState.expand()
        }
    }

    // Keyed on the value, so a repeated false does not cancel twice; true and null leave the
    // screen open.
    LaunchedEffect(verificationResult) {
        if (verificationResult == false) {
            onCancel()
        }
    }
    // Because it is keyed on the id, the same created id returned again during recomposition is
    // not added a second time.
    LaunchedEffect(createdEventId) {
        if (createdEventId.isNotEmpty()) {
            addSelection(createdEventId)
        }
    }

    // Remembered per context so the activity lookup is not repeated on every recomposition.
    val activity = remember(context) { context.findActivity() }
    // Keep the window from resizing for the keyboard while this screen is shown
    DisposableEffect(activity) {
        // On dispose the mode is set to ADJUST_RESIZE, whatever the mode was before this screen.
        activity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        onDispose {
            activity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        }
    }

    // A peek height of 0 hides the collapsed sheet completely, so it appears only while the
    // selection is non-empty.
    BottomSheetScaffold(
        scaffoldState = scaffoldState,
        sheetContent = {
            EventSelectionBottomSheet(
                eventSelection = state.eventSelection,
                onSelectionCollectionRemove = removeSelection,
                onShareToSelected = onShareToSelected,
                onClose = clearSelection
            )
        },
        topBar = {
            KLTopAppBar(
                title = stringResource(id = R.string.direct_sharing_title),
                actions = { TopBarActionButton(onCancel) }
            )
        },
        snackbarHost = { KLSnackbarHost(snackbarHostState = snackbarHostState) },
        sheetGesturesEnabled = false,
        sheetElevation = 0.dp,
        sheetBackgroundColor = Color.Transparent,
        sheetPeekHeight = 0.dp,
        backgroundColor = MaterialTheme.colors.background
    ) { innerPadding ->
        Surface(
            modifier = Modifier
                .fillMaxSize()
                .padding(top = 8.dp)
                .padding(innerPadding),
            shape = MaterialTheme.shapes.medium.copy(
                bottomStart = ZeroCornerSize,
                bottomEnd = ZeroCornerSize
            ),
            color = MaterialTheme.colors.surface,
            elevation = 4.dp
        ) {
            // Collects the combined paging flow inside this composition, so the list updates as
            // pages load.
            val lazyPagingItems = state.combinedCollection.collectAsLazyPagingItems()
            val isSearchEmpty = searchTerm.isEmpty()
            // Counts as empty only once append reports the end of pagination. For example, 0 items
            // while loading is still under way shows EventSelection, not the empty state.
            val isLoadedAndEmpty = lazyPagingItems.itemCount == 0 && lazyPagingItems.loadState.append.endOfPaginationReached
            // With a search term present, an empty result still shows EventSelection, so the list
            // keeps its searchTerm and onSearch wiring instead of switching to the empty state.
            if (isLoadedAndEmpty && isSearchEmpty) {
                Box(contentAlignment = Alignment.TopStart) {
                    // Its action uses the same create-event callback as the list.
                    EventEmptyState(
                        modifier = Modifier
                            .fillMaxWidth(.75f)
                            .fillMaxHeight()
                            .align(Alignment.Center),
                        onActionClick = onCreateEventClick
                    )
                }
            } else {
                EventSelection(
                    pagingItems = lazyPagingItems,
                    selectionIdSet = state.selectionIdSet,
                    onSelectionAdd = addSelection,
                    onSelectionRemove = removeSelection,
                    onCreateEvent = onCreateEventClick,
                    searchTerm = searchTerm,
                    onSearch = onSearch
                )
            }
        }
    }
}
