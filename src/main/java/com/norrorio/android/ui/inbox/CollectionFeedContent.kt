/*
 * Renders the collection feed screen: a paged, filterable list of collections with a sort and
 * privacy action sheet, a scroll-aware top bar, a snackbar host and a one-time notification
 * permission prompt. CollectionFeedContent turns state.combinedCollection into LazyPagingItems and
 * a shared LazyListState, then hands both to the scaffold content, which lays the list out through
 * Events. The screen keeps almost no data of its own: filter text, sort type, the private-only
 * flag and the permission flag arrive in state, and every change goes back out through the
 * caller's callbacks. SearchBox is a controlled field whose text always comes from filterTerm and
 * whose edits go straight to setFilter.
 */
package com.norrorio.android.ui.inbox

import android.os.Build
import android.view.WindowManager
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.PermissionStatus
import com.google.accompanist.permissions.rememberPermissionState
import com.google.accompanist.permissions.shouldShowRationale
import com.norrorio.android.R
import com.norrorio.android.common.AlertDialogText
import com.norrorio.android.common.KLAlertDialog
import com.norrorio.android.common.KLTextFieldDialog
import com.norrorio.android.common.KLTextFieldDialogText
import com.norrorio.android.findActivity
import com.norrorio.android.rememberLazyListState
import com.norrorio.android.ui.MainDrawerViewModel
import com.norrorio.android.ui.components.KLActionSheetLayout
import com.norrorio.android.ui.components.KLEmptyState
import com.norrorio.android.ui.components.KLIconButton
import com.norrorio.android.ui.components.KLSnackbarHostState
import com.norrorio.android.ui.components.KLTextInput
import com.norrorio.android.ui.components.NorrorioTextFieldDefaults
import com.norrorio.shared.collection.CombinedCollectionItem
import com.norrorio.shared.collection.CollectionSortType

private const val BILLING_URL = "https://app.example/account/billing"

/**
 * Entry composable for the feed screen. It also reports the action sheet's open state and the
 * lifecycle start and stop events back to the caller, so the caller can react to both without
 * owning the sheet state.
 */
@OptIn(ExperimentalPermissionsApi::class, ExperimentalMaterialApi::class, ExperimentalComposeUiApi::class)
@Composable
fun CollectionFeedContent(
    snackbarHostState: KLSnackbarHostState,
    setSortType: (sortType: CollectionSortType) -> Unit,
    state: CollectionFeedViewModel.State,
    paymentState: MainDrawerViewModel.PaymentState?,
    setNotificationPermissionAsked: () -> Unit,
    createCollection: (name: String) -> Unit,
    openExternalLink: (url: String) -> Unit,
    navigateToVerification: () -> Unit,
    navigateToEventParticipants: (eventId: String) -> Unit,
    setFilter: (filterTerm: String) -> Unit,
    navigateToEvent: (eventId: String) -> Unit,
    navigateToCreateGraph: () -> Unit,
    setActionSheetIsOpen: (isOpen: Boolean) -> Unit,
    setPrivateOnly: (isPrivateOnly: Boolean) -> Unit,
    onResetToDefault: () -> Unit,
    onStart: () -> Unit,
    onStop: () -> Unit,
) {
    val context = LocalContext.current
    // The activity is needed only for its window, whose soft input mode the effect below changes.
    val activity = context.findActivity()

    // Keep the keyboard from pushing the content up while this screen is shown.
    DisposableEffect(activity) {
        // The effect is keyed on the activity, so it runs again only if the activity instance
        // changes. Leaving the screen always restores SOFT_INPUT_ADJUST_RESIZE, whatever mode the
        // window had before.
        activity.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        onDispose {
            activity.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        }
    }

    val keyboardController = LocalSoftwareKeyboardController.current

    // With half expansion skipped, the sheet moves only between Hidden and Expanded.
    val actionSheetState = rememberModalBottomSheetState(
        initialValue = ModalBottomSheetValue.Hidden,
        skipHalfExpanded = true,
    )

    // Keying on targetValue makes this run as soon as the sheet starts to move, not after its
    // animation ends. Any non-Hidden target counts as open. The keyboard is hidden so it does not
    // cover the sheet when the search field had focus.
    LaunchedEffect(actionSheetState.targetValue) {
        if (actionSheetState.targetValue == ModalBottomSheetValue.Hidden) {
            setActionSheetIsOpen(false)
        } else {
            setActionSheetIsOpen(true)
            keyboardController?.hide()
        }
    }

    // Each pair maps a sort type to the string resource used for its label. The sheet and the sort
    // label row both read this same list.
    val sortItems = listOf(
        Pair(CollectionSortType.LastActivity, R.string.sort_last_activity),
        Pair(CollectionSortType.Alphabetically, R.string.sort_alphabetically)
    )

    // Null while state has no collection flow; Events treats null items as not empty and shows no
    // rows for them.
    val items = state.combinedCollection?.collectAsLazyPagingItems()
    val listState = items.rememberLazyListState()
    val coroutineScope = rememberCoroutineScope()

    // Controls whether the create-collection dialog at the end of this function is shown.
    var showNewCollectionDialog by remember { mutableStateOf(false) }

    // The list has scrolled if either the offset is > 0 or the index is > 0.
    // derivedStateOf saves recompositions by selectively only recalculating the scrolled state
    val scrollSeparatorVisible by remember(listState) {
        derivedStateOf {
            listState.firstVisibleItemIndex > 0 || listState.firstVisibleItemScrollOffset > 0
        }
    }

    // POST_NOTIFICATIONS is a runtime permission only from API 33. The whole block leaves the
    // composition once the caller records that the permission was asked.
    if (
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
        !state.isNotificationPermissionAsked
    ) {
        val notificationPermissionState = rememberPermissionState(
            android.Manifest.permission.POST_NOTIFICATIONS
        )

        when (notificationPermissionState.status) {
            is PermissionStatus.Denied -> {
                // Keyed on Unit, so the system request launches once each time the Denied branch
                // enters the composition, not on every recomposition.
                LaunchedEffect(Unit) {
                    notificationPermissionState.launchPermissionRequest()
                }

                // The rationale flag is true after the user has denied the request once. The
                // positive button asks again, and the negative button marks the permission as
                // asked, which removes this block. The empty dismiss handler keeps the dialog open
                // when the user taps outside it.
                if (notificationPermissionState.status.shouldShowRationale) {
                    KLAlertDialog(
                        modifier = Modifier.padding(16.dp),
                        dialogTitle = AlertDialogText.Int(R.string.notification_permission_dialog_description),
                        imagePainter = painterResource(id = R.drawable.ic_bell),
                        onDismissRequest = {},
                        onPositiveClick = notificationPermissionState::launchPermissionRequest,
                        onNegativeClick = setNotificationPermissionAsked,
                        positiveTextId = R.string.allow_access,
                        negativeTextId = R.string.ignore,
                    )
                }
            }
            else -> { /* No need to handle other states */
            }
        }
    }

    val lifecycle = LocalLifecycleOwner.current.lifecycle

    // Forward the start and stop events of the lifecycle to the callers.
    DisposableEffect(lifecycle) {
        // The observer forwards only ON_START and ON_STOP and ignores every other event.
        val observer = object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                when (event) {
                    Lifecycle.Event.ON_START -> onStart()
                    Lifecycle.Event.ON_STOP -> onStop()
                    else -> {}
                }
            }
        }

        // A newly added observer is brought up to the lifecycle's current state, so onStart fires
        // right away if the owner has already started.
        lifecycle.addObserver(observer)

        // Removing the observer on dispose stops callbacks after the screen leaves the composition
        // or the lifecycle owner changes.
        onDispose {
            lifecycle.removeObserver(observer)
        }
    }

    // The sheet content and the top bar share coroutineScope, so their scroll and sheet animations
    // run in the same scope. The layout itself gets its own remembered scope.
    KLActionSheetLayout(
        modifier = Modifier.fillMaxWidth(),
        sheetState = actionSheetState,
        coroutineScope = rememberCoroutineScope(),
        sheetContent = {
            SortCollectionsActionSheet(
                items = sortItems,
                privateOnly = state.isPrivateOnly,
                selectedValue = state.sortType,
                coroutineScope = coroutineScope,
                actionSheetState = actionSheetState,
                onSortSelected = setSortType,
                onPrivateOnlyChange = setPrivateOnly,
                onResetToDefault = onResetToDefault
            )
        },
        content = {
            Scaffold(
                modifier = Modifier.fillMaxSize(),
                topBar = {
                    CollectionFeedTopBar(
                        navigateToCreateGraph = navigateToCreateGraph,
                        scope = coroutineScope,
                        listState = listState,
                        scrollSeparatorVisible = scrollSeparatorVisible
                    )
                },
                snackbarHost = {
                    CollectionFeedSnackbarHost(snackbarHostState, remember { SnackbarHostState() })
                },
                content = {
                    CollectionFeedScaffoldContent(
                        paymentState = paymentState,
                        pagingItems = items,
                        state = state,
                        listState = listState,
                        actionSheetState = actionSheetState,
                        sortItems = sortItems,
                        setFilter = setFilter,
                        openExternalLink = openExternalLink,
                        navigateToVerification = navigateToVerification,
                        navigateToEvent = navigateToEvent,
                        navigateToEventParticipants = navigateToEventParticipants,
                    )(it)
                })
        }
    )

    if (showNewCollectionDialog) {
        KLTextFieldDialog(
            dialogTitle = KLTextFieldDialogText.Int(R.string.create_new_event_dialog_title),
            hint = stringResource(R.string.create_new_event_dialog_name),
            confirmText = stringResource(R.string.alert_create),
            dismissText = stringResource(R.string.alert_cancel),
            onDismissRequest = { showNewCollectionDialog = false },
            onClickConfirmButton = { inputText ->
                showNewCollectionDialog = false
                createCollection(inputText)
            },
            onClickDismissButton = {
                // Dismiss the dialog if the cancel button is clicked
                showNewCollectionDialog = false
            }
        )
    }
}

/**
 * Lays out the feed list. Banners come first, then either the full empty state or the filter row,
 * an optional sort label, an optional no-results view and one row per paged item. All of it is one
 * LazyColumn bound to the shared listState.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
internal fun Events(
    items: LazyPagingItems<CombinedCollectionItem>?,
    userHasPaymentIssue: Boolean,
    listState: LazyListState,
    filterTerm: String,
    modifier: Modifier,
    isUserVerified: Boolean,
    actionSheetState: ModalBottomSheetState,
    sortItems: List<Pair<CollectionSortType, Int>>,
    sortType: CollectionSortType,
    setFilter: (filterTerm: String) -> Unit,
    openExternalLink: (url: String) -> Unit,
    navigateToVerification: () -> Unit,
    navigateToEvent: (eventId: String) -> Unit,
    navigateToEventParticipants: (eventId: String) -> Unit,
    privateOnly: Boolean,
) {
    val coroutineScope = rememberCoroutineScope()

    // Empty only when there are zero items and appending has reached the end of pagination, so a
    // list that is still loading is not shown as empty. Null items give false.
    val isEventsEmpty = items?.run {
        itemCount == 0 && loadState.append.endOfPaginationReached
    } ?: false

    LazyColumn(
        modifier = modifier,
        state = listState,
        verticalArrangement = if (userHasPaymentIssue || !isUserVerified || !isEventsEmpty || filterTerm.isNotEmpty()) {
            Arrangement.Top
        } else {
            Arrangement.Center
        },
    ) {
        // The payment banner is added before the verification banner, so both stay pinned above
        // the rest of the feed.
        if (userHasPaymentIssue) {
            item { with(EventsPremiumPaymentItem(openExternalLink)) { invoke() } }
        }
        if (!isUserVerified) {
            item { with(EventsVerificationItem(navigateToVerification)) { invoke() } }
        }
        // The full empty state replaces the filter row only when no filter or private-only
        // restriction is active. With a filter such as "abc" and no results, the filter row stays
        // so the user can edit or clear it.
        if (isEventsEmpty && filterTerm.isEmpty() && !privateOnly) {
            item(content = feedEmptyStateItem)
        } else {
            item {
                FilterRowItem(
                    filterTerm = filterTerm,
                    items = items,
                    sortType = sortType,
                    setFilter = setFilter,
                    privateOnly = privateOnly,
                    coroutineScope = coroutineScope,
                    actionSheetState = actionSheetState
                )
            }
            // The label appears only when the user has left the default, either by picking a sort
            // other than LastActivity or by turning on private-only.
            if (sortType != CollectionSortType.LastActivity || privateOnly) {
                item {
                    SortLabelItem(
                        privateOnly = privateOnly,
                        sortType = sortType,
                        sortItems = sortItems,
                        coroutineScope = coroutineScope,
                        actionSheetState = actionSheetState
                    )
                }
            }
            if (items?.itemCount == 0 && (filterTerm.isNotEmpty() || privateOnly) && (!isUserVerified || userHasPaymentIssue)) {
                item { EmptySearchView() }
            }
            // Reading it[index] also tells the pager which positions are being shown, and that
            // access is what triggers loading of further pages as the user scrolls.
            items?.let {
                items(count = it.itemCount) { index ->
                    EventItem(
                        item = it[index],
                        navigateToEvent = navigateToEvent,
                        navigateToEventParticipants = navigateToEventParticipants
                    )
                }
            }
        }
    }
}

@Composable
internal fun EmptySearchView(
    modifier: Modifier = Modifier
) {
    // The Box centres the empty state within whatever bounds the caller's modifier gives it.
    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center
    ) {
        KLEmptyState(
            modifier = Modifier
                .padding(vertical = 16.dp)
                .fillMaxWidth(),
            image = painterResource(id = R.drawable.ic_no_results),
            title = stringResource(id = R.string.no_result),
        )
    }
}

@OptIn(ExperimentalComposeUiApi::class)
@Composable
internal fun SearchBox(
    filterTerm: String,
    setFilter: (filterTerm: String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Used by the clear button to drop the keyboard after the text is reset.
    val keyboardController = LocalSoftwareKeyboardController.current

    KLTextInput(
        value = filterTerm,
        onValueChange = setFilter,
        modifier = modifier,
        leadingIcon = {
            Icon(
                painter = painterResource(id = R.drawable.ic_magnifier),
                contentDescription = null
            )
        },
        placeholder = {
            Text(
                text = stringResource(R.string.placeholder_search_text)
            )
        },
        trailingIcon = {
            if (filterTerm.isNotEmpty()) KLIconButton(
                onClick = {
                    setFilter("")
                    keyboardController?.hide()
                },
                painter = painterResource(id = R.drawable.ic_clear_text)
            )
        },
        maxLines = 1,
        colors = NorrorioTextFieldDefaults.outlinedTextFieldColors()
    )
}
