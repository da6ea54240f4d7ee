/*
 * Builds the event screen as a Compose Scaffold that holds a top bar, a snackbar host and a body
 * with a media grid, a media preview dialog and two delete dialogs. The constructor receives all
 * state and callbacks, and invoke() sends them into the child content objects. Shared state such
 * as share mode, user role and participants is read during composition, so a change to any of them
 * recomposes this scope. Dialogs appear only while their flag or the preview media in state is
 * set, and dismissing them is left to the callbacks passed in.
 */
package com.norrorio.android.ui.inbox.event

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.norrorio.android.R
import com.norrorio.android.ui.inbox.details.EventDetailsDeleteMediaDialog
import com.norrorio.android.upload.Uploader
import com.norrorio.android.viewmodels.ThumbnailViewModel

// Scaffold of the event screen: media grid with preview dialog, plus delete dialogs.
internal class EventScaffoldContent(
    private val state: EventViewModel.State,
    private val mediaPagingData: androidx.paging.compose.LazyPagingItems<com.norrorio.shared.collection.CombinedCollectionMedia>,
    private val shareModeState: androidx.compose.runtime.MutableState<Boolean>,
    private val setSelectedDataEmpty: () -> Unit,
    private val onMuteClick: () -> Unit,
    private val userRoleState: androidx.compose.runtime.State<String>,
    private val onAddClick: () -> Unit,
    private val onBackClick: () -> Unit,
    private val snackbarHostState: com.norrorio.android.ui.components.KLSnackbarHostState,
    private val shareMedia: () -> Unit,
    private val setWaitForPermissionCheck: (Boolean) -> Unit,
    private val checkPermissionForDelete: (String) -> Unit,
    private val selectAllMedia: (Set<com.norrorio.shared.collection.CollectionMedia>) -> Unit,
    private val showDeleteMediaDialog: Boolean,
    private val setShowDeleteMediaDialog: (Boolean) -> Unit,
    private val deleteSelectedMedia: () -> Unit,
    private val showDeletePermissionDialog: Boolean,
    private val setShowDeletePermissionDialog: (Boolean) -> Unit,
    private val setSelectedMedia: (com.norrorio.shared.collection.CollectionMedia) -> Unit,
    private val onMediaClick: (com.norrorio.shared.collection.CollectionMedia) -> Unit,
    private val previewMedia: (com.norrorio.shared.collection.CollectionMedia?) -> Unit,
    private val onSettingClick: () -> Unit,
    private val onParticipantClick: () -> Unit,
    private val onParticipantPlusClick: () -> Unit,
    private val currentActionSheetState: androidx.compose.runtime.MutableState<com.norrorio.android.ui.inbox.EventActionSheetScreen?>,
    private val setChosenFailedMedia: (com.norrorio.shared.collection.CollectionMedia) -> Unit,
    private val cancelMediaUpload: (com.norrorio.shared.collection.CollectionMedia) -> Unit,
    private val resendAllFailedMedia: () -> Unit,
    private val uploader: Uploader,
    private val lazyGridState: androidx.compose.foundation.lazy.LazyListState,
    private val scrollSeparatorVisibleState: androidx.compose.runtime.State<Boolean>,
    private val participantsState: androidx.compose.runtime.State<List<Any?>>,
    private val participantsCountState: androidx.compose.runtime.State<Int>,
    private val coroutineScope: kotlinx.coroutines.CoroutineScope
) : @Composable () -> Unit {
    // These opt-ins cover the experimental paging, material, UI and coroutine APIs used by the
    // children composed here, so the body compiles without per-call annotations.
    @OptIn(
        androidx.paging.ExperimentalPagingApi::class,
        androidx.compose.material.ExperimentalMaterialApi::class,
        androidx.compose.ui.ExperimentalComposeUiApi::class,
        kotlinx.coroutines.FlowPreview::class
    )
    // Because the class implements a composable function type, an instance can be invoked like a
    // lambda wherever composable content is expected.
    @Composable
    override fun invoke() {
        // The top bar and snackbar host are built as content objects and invoked at once; the
        // snackbar host receives the Scaffold's host state through it.
        Scaffold(
            topBar = {
                EventTopAppBarContent(
                    state = state,
                    mediaPagingData = mediaPagingData,
                    shareMode = shareModeState,
                    setSelectedDataEmpty = setSelectedDataEmpty,
                    dirty2 = 0,
                    onMuteClick = onMuteClick,
                    dirty = 0,
                    userRole = userRoleState,
                    onAddClick = onAddClick,
                    onBackClick = onBackClick
                )()
            },
            snackbarHost = {
                SnackbarContent(
                    snackbarHostState = snackbarHostState,
                    dirty = 0,
                    state = state,
                    mediaPagingData = mediaPagingData,
                    shareMedia = shareMedia,
                    setWaitForPermissionCheck = setWaitForPermissionCheck,
                    checkPermissionForDelete = checkPermissionForDelete,
                    userRole = userRoleState,
                    dirty2 = 0,
                    setSelectedDataEmpty = setSelectedDataEmpty,
                    shareMode = shareModeState,
                    selectAllMedia = selectAllMedia
                )(it)
            }
        ) { innerPadding ->
            Column(
                modifier = androidx.compose.ui.Modifier.padding(innerPadding),
                verticalArrangement = androidx.compose.foundation.layout.Arrangement.Top,
                horizontalAlignment = androidx.compose.ui.Alignment.Start
            ) {
        // The divider is shown only while the scroll flag is true, and its entry and exit are
        // animated instead of appearing abruptly.
        AnimatedVisibility(
            visible = scrollSeparatorVisibleState.value,
            content = { Divider() }
        )
        
        // Each .value read happens inside this composable, so a change to role, participants,
        // count or share mode recomposes this body.
        val userRole = userRoleState.value
        val participants = participantsState.value
        val participantsCount = participantsCountState.value
        val shareMode = shareModeState.value
        // remember keeps the same click handler across recompositions and builds a new one only
        // when the share-mode state or either callback changes.
        val onMediaSelection = remember(shareModeState, setSelectedMedia, onMediaClick) {
            MediaClickHandler(setSelectedMedia, onMediaClick, shareModeState)
        }
        // This handler is passed to the grid as its long-click action, keyed on previewMedia so it
        // keeps the current preview callback.
        val onPreviewMedia = remember(previewMedia) { PreviewMediaClick(previewMedia) }
        // The handler wraps the MutableState itself, so it can write the chosen action sheet
        // directly into the shared state.
        val onActionSheet = remember(currentActionSheetState) {
            ActionSheetSelected(currentActionSheetState)
        }
        
        // Participants are filtered to Avatar instances, which drops nulls and other types.
        // participantsCount is passed separately and can therefore differ from the filtered list
        // size.
        StaggeredGrid(
            state = state,
            mediaPagingData = mediaPagingData,
            onAddClick = onAddClick,
            userRole = userRole,
            participants = participants.filterIsInstance<com.norrorio.android.ui.Avatar>(),
            participantsCount = participantsCount,
            onMediaClick = onMediaSelection,
            onLongClick = onPreviewMedia,
            onSettingClick = onSettingClick,
            onParticipantClick = onParticipantClick,
            onParticipantPlusClick = onParticipantPlusClick,
            setCurrentActionSheet = onActionSheet,
            setChosenFailedMedia = setChosenFailedMedia,
            cancelMediaUpload = cancelMediaUpload,
            resendAllFailedMedia = resendAllFailedMedia,
            uploader = uploader,
            lazyListState = lazyGridState,
            shareMode = shareMode
        )
        
        // Preview Media Dialog
        state.previewMedia?.let { media ->
            val previewData = ThumbnailViewModel.Data(
                -1,
                -1,
                -1L,
                null,
                ThumbnailViewModel.Remote(
                    mediaId = media.media_id,
                    thumbnailUrl = media.thumbnail_url,
                    videoPlaybackUrl = media.video_playback_url,
                    mediaType = if (media.content_type.substringBefore("/").equals("video", ignoreCase = true)) {
                        // Only the part of content_type before the first slash is compared,
                        // ignoring case. For example, "video/mp4" and "VIDEO/webm" map to VIDEO. A
                        // value with no slash is compared whole.
                        com.norrorio.shared.network.model.MediaType.VIDEO
                    } else {
                        // Any other prefix maps to IMAGE, including "image/jpeg", "audio/mpeg" and
                        // an empty content type.
                        com.norrorio.shared.network.model.MediaType.IMAGE
                    },
                    reference = media.reference,
                    videoDurationSeconds = media.video_duration_seconds
                ),
                true
            )
            
            // Selection is tested with List.contains, which uses equals, so the dialog shows the
            // preview as selected only if an equal item is in the selected list.
            val isPreviewMediaSelected = state.selectedMediaList.contains(media)
            
            // The dialog stays while state.previewMedia is non-null. PreviewMediaNull wraps
            // previewMedia for dismissal, and LongPressSelectAction receives the media, selection
            // setter, share-mode state and coroutine scope for the select button.
            com.norrorio.android.ui.photos.PreviewMediaDialog(
                thumbNail = previewData,
                isSelected = isPreviewMediaSelected,
                onDismiss = remember(previewMedia) { PreviewMediaNull(previewMedia) },
                onSelectClick = LongPressSelectAction(
                    state = state,
                    setSelectedMedia = setSelectedMedia,
                    media = media,
                    coroutineScope = coroutineScope,
                    shareMode = shareModeState,
                    previewMedia = previewMedia
                )
            )
        }
            }
        
        // Delete Media Dialog
        if (showDeleteMediaDialog) {
            // The count is passed twice: once to choose the plural form and once as the format
            // argument. For example, three selected items use the plural form for 3 with 3 filled
            // in.
            val title = androidx.compose.ui.platform.LocalContext.current.resources.getQuantityString(
                R.plurals.delete_multiple_media_title, 
                state.selectedMediaList.size, 
                state.selectedMediaList.size
            )
            // The description is the same text whatever the number of selected items.
            val description = stringResource(R.string.delete_media)
            
            // onDismiss receives the setter itself, so the dialog controls its own flag when
            // closed.
            EventDetailsDeleteMediaDialog(
                title = title,
                description = description,
                onDismiss = setShowDeleteMediaDialog,
                onDelete = remember(deleteSelectedMedia, shareModeState, setSelectedDataEmpty) {
                    // The delete action is remembered and rebuilt only when one of its three
                    // inputs changes; it receives the delete callback, the selection-clearing
                    // callback and the share-mode state together.
                    DeleteSelectedAction(deleteSelectedMedia, setSelectedDataEmpty, shareModeState)
                }
            )
        }
        
        // Delete Permission Dialog
        if (showDeletePermissionDialog) {
            // This dialog appears after the permission flag is set and is given only its own
            // setter, so closing it does not touch selection or share mode.
            EventDetailsDeletePermissionDialog(
                setShowDeletePermissionDialog = setShowDeletePermissionDialog
            )
        }
        }
    }
}
