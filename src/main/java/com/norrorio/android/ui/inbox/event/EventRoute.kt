/*
 * Builds the event screen's route. It collects the view model's state and a deletion flag, reacts
 * to fragment results and to one-shot view-model signals by showing snackbars or navigating, and
 * passes callbacks into EventContent. System back and the on-screen back button both mark media as
 * viewed before navigating up. BackPressHandler supplies the system-back hook by registering a
 * dispatcher callback for as long as it stays in composition.
 */
package com.norrorio.android.ui.inbox.event

import androidx.activity.OnBackPressedCallback
import androidx.activity.OnBackPressedDispatcher
import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource

import com.norrorio.android.R
import com.norrorio.android.ui.components.KLSnackbarHostState
import com.norrorio.android.ui.inbox.CollectionBaseViewModel
import com.norrorio.android.ui.photos.getAddToCollectionResult
import com.norrorio.android.util.rememberActivityFragmentManager
import com.norrorio.shared.collection.CollectionSortType

import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

@OptIn(
    androidx.paging.ExperimentalPagingApi::class,
    androidx.compose.material.ExperimentalMaterialApi::class,
    androidx.compose.ui.ExperimentalComposeUiApi::class,
    kotlinx.coroutines.FlowPreview::class
)
@Composable
internal fun EventRoute(
    viewModel: EventViewModel,
    collectionId: String,
    navigateUp: () -> Unit,
    onAddClick: () -> Unit,
    onParticipantClick: () -> Unit,
    onParticipantPlusClick: () -> Unit,
    onSettingClick: (String) -> Unit,
    onBackToHome: (String) -> Unit,
    share: (List<String>) -> Unit,
    openMedia: (String, String, CollectionSortType, String?, String?) -> Unit,
    onViewEvent: () -> Unit,
    showSnackBar: String
) {
    // Each new value from stateFlow recomposes the screen, so lambdas that read state use the
    // latest snapshot.
    val state by viewModel.stateFlow.collectAsState()
    val snackbarHostState = remember { KLSnackbarHostState() }
    // The flag is saveable, so it survives recreation. When recreation reruns
    // LaunchedEffect(Unit), the incoming success message is not shown a second time.
    var snackBarShown by rememberSaveable {
        mutableStateOf(false)
    }
    val context = LocalContext.current

    val fragmentManager = rememberActivityFragmentManager()
    val addToCollectionResult = getAddToCollectionResult(fragmentManager)
    // Until the deletion flow emits, the screen treats the collection as not deleted, using false
    // with a null payload.
    val isDeleted by viewModel.isCollectionDeleted(collectionId).collectAsState(
        CollectionBaseViewModel.CollectionDeletion(false, null)
    )

    LaunchedEffect(Unit) {
        // An empty showSnackBar string means there is no message to show on entry.
        if (showSnackBar.isNotEmpty() && !snackBarShown) {
            snackBarShown = true
            snackbarHostState.showSnackbar(
                showSnackBar,
                type = KLSnackbarHostState.SnackbarType.Success
            )
        }
    }

    LaunchedEffect(addToCollectionResult) {
        // A null or empty result is skipped. Because the effect is keyed on the result, each new
        // non-empty result triggers exactly one addMedia call.
        if (addToCollectionResult?.isNotEmpty() == true) {
            viewModel.addMedia(collectionId, addToCollectionResult)
        }
    }

    val addParticipantResult = getAddParticipantResult(fragmentManager)

    // The effect is keyed on count rather than the result object, so the initial count of zero
    // shows nothing. Each change to a positive count, for example from 1 to 2, shows the success
    // snackbar again.
    LaunchedEffect(addParticipantResult.count) {
        if (addParticipantResult.count > 0) {
            snackbarHostState.showSnackbar(
                context.getString(R.string.add_participant_success),
                type = KLSnackbarHostState.SnackbarType.Success
            )
        }
    }

    // This is resolved during composition because stringResource can only be called from
    // composable code, not from inside the signal coroutine.
    val shareErrorMessage = stringResource(R.string.direct_share_retry_message)

    LaunchedEffect(Unit) {
        // launchIn(this) ties collection to the effect's scope. It starts once and is cancelled
        // when EventRoute leaves composition.
        viewModel.signalFlow.onEach { signal ->
            when (signal) {
                EventViewModel.Signal.SharingError -> {
                    snackbarHostState.showSnackbar(
                        shareErrorMessage,
                        type = KLSnackbarHostState.SnackbarType.Error
                    )
                }

                is EventViewModel.Signal.NavigateToDetail -> {
                    // A detail signal forwards its own comment id and show value, whereas a plain
                    // media tap passes null for both.
                    openMedia(
                        signal.collectionId,
                        signal.mediaId,
                        signal.sortType,
                        signal.commentId,
                        signal.show
                    )
                }

                EventViewModel.Signal.NavigateToAddMedia -> {
                    onAddClick()
                }
            }
        }.launchIn(this)
    }

    // This matches onBackClick below: viewed status is recorded before navigateUp, so both back
    // paths behave the same.
    BackPressHandler {
        viewModel.setMediasViewed()
        navigateUp()
    }

    // shareMedia reads state when it is invoked and maps each selected media item to its
    // reference.
    EventContent(
        state = state,
        snackbarHostState,
        onBackClick = {
            viewModel.setMediasViewed()
            navigateUp()
        },
        onAddClick = onAddClick,
        onMediaClick = { media ->
            openMedia(media.collection_id, media.id, state.sortType, null, null)
        },
        onSettingClick = {
            onSettingClick(collectionId)
        },
        onSortSelected = viewModel::setSelectedSortOption,
        onParticipantClick = onParticipantClick,
        onParticipantPlusClick = onParticipantPlusClick,
        onMuteClick = {},
        onBackToHome = onBackToHome,
        collectionDeletionState = isDeleted,
        resetChosenFailedMedia = viewModel::resetChosenFailedMedia,
        setChosenFailedMedia = viewModel::setChosenFailedMedia,
        deleteFailedMedia = viewModel::deleteFailedMedia,
        resendFailedMedia = viewModel::resendFailedMedia,
        resendAllFailedMedia = viewModel::resendAllFailedMedia,
        cancelMediaUpload = viewModel::cancelMediaUpload,
        uploader = viewModel.uploader,
        setSelectedMedia = viewModel::setSelectedMedia,
        previewMedia = viewModel::setPreviewMedia,
        setSelectedDataEmpty = viewModel::setSelectedDataEmpty,
        selectAllMedia = viewModel::selectAllMedia,
        deleteSelectedMedia = viewModel::deleteSelectedMedia,
        checkPermissionForDelete = viewModel::checkDeletePermission,
        shareMedia = {
            share(state.selectedMediaList.map { it.reference })
        },
        onViewEvent = onViewEvent
    )
}

/**
 * Registers a back callback on the given dispatcher while in composition,
 * always invoking the latest [onBackPressed].
 */
@Composable
fun BackPressHandler(
    backPressedDispatcher: OnBackPressedDispatcher? =
        LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher,
    onBackPressed: () -> Unit
) {
    // The callback is remembered once, but it calls through this updated state, so it always runs
    // the newest onBackPressed without being re-registered.
    val currentOnBackPressed by rememberUpdatedState(onBackPressed)

    val backCallback = remember {
        // Passing true creates the callback enabled, so while it is registered it intercepts
        // system back.
        object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                currentOnBackPressed()
            }
        }
    }

    // Keyed on the dispatcher, so a new dispatcher removes the callback from the old one and adds
    // it to the new one. A null dispatcher registers nothing.
    DisposableEffect(backPressedDispatcher) {
        backPressedDispatcher?.addCallback(backCallback)
        onDispose {
            backCallback.remove()
        }
    }
}
