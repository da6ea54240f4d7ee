/*
 * Drives a detail screen that pages through the media of one collection, starting at a media id
 * read from the saved navigation arguments. One state flow combines the paged collection, the
 * media count, download or delete progress, the page state of the media being shown and the ids of
 * comments being retried. It starts as Loading, turns an upstream error into Error, and becomes
 * Empty when the collection has no media or the starting index is negative. The screen reports the
 * visible media through setCurrentCombinedCollectionMedia, and the actions read that page back
 * from state before they run, reporting results through progressFlow and a one-slot signal
 * channel.
 */
package com.norrorio.android.ui.inbox.details

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingConfig
import com.norrorio.android.DateUtils
import com.norrorio.android.common.ProgressType
import com.norrorio.android.logging.Analytics
import com.norrorio.android.mediastore.MediaDownloadService
import com.norrorio.android.ui.Avatar
import com.norrorio.android.ui.preferredAvatar
import com.norrorio.android.ui.preferredName
import com.norrorio.android.util.DateFormatter
import com.norrorio.shared.collection.CollectionMedia
import com.norrorio.shared.collection.CollectionSortType
import com.norrorio.shared.collection.CombinedCollectionMedia
import com.norrorio.shared.collection.PagingCollectionRepository
import com.norrorio.shared.collection.PagingCombinedCollection
import com.norrorio.shared.comments.Comment
import com.norrorio.shared.logger.Logger
import com.norrorio.shared.login.LoginManager
import com.norrorio.shared.publicprofile.PublicProfile
import com.norrorio.shared.publicprofile.PublicProfileRepository
import java.util.Date
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The opt-in is needed for flatMapLatest, which builds currentPageStateFlow.
 */
@OptIn(ExperimentalCoroutinesApi::class)
class EventDetailsViewModel(
    private val savedStateHandle: SavedStateHandle,
    internal val collectionRepository: PagingCollectionRepository,
    internal val publicProfileRepository: PublicProfileRepository,
    internal val mediaDownloadService: MediaDownloadService,
    internal val loginManager: LoginManager,
    internal val analytics: Analytics,
) : ViewModel() {
    val log: Logger = Logger(EventDetailsViewModel::class.simpleName ?: "EventDetailsViewModel")

    /**
     * checkNotNull throws IllegalStateException while the ViewModel is being built if the
     * navigation argument is missing.
     */
    private val collectionId = checkNotNull(savedStateHandle.get<String>("collectionId"))
    private val initialMediaId =
        checkNotNull(savedStateHandle.get<String>("collectionMediaId"))
    /**
     * Both arguments are mutable and are set to null in onCleared.
     */
    var initialCommentId: String? = savedStateHandle.get("collectionMediaCommentId")
    var show: String? = savedStateHandle.get("collectionMediaShowArg")

    /**
     * These are one-off events delivered through signalChannel rather than stored in State.
     */
    enum class PageSignal {
        DeleteMediaSuccess,
        DeleteMediaError,
        DeleteCommentSuccess,
        DeleteCommentError,
    }

    /**
     * Falls back to LastActivity when no sortType argument was saved.
     */
    private val sortType =
        savedStateHandle.get<String>("sortType")?.let { CollectionSortType.fromString(it) }
            ?: CollectionSortType.LastActivity

    /**
     * Starts as soon as the ViewModel is created, and the Deferred caches its result, so the index
     * lookup runs once however often state recombines. If the lookup throws, await rethrows inside
     * combine and the catch below emits State.Error.
     */
    private val initialIndex =
        viewModelScope.async {
            collectionRepository.getCollectionMediaIndex(collectionId, initialMediaId, sortType)
        }

    sealed class State {
        object Empty : State()

        object Loading : State()

        data class Error(val err: Throwable) : State()

        data class Success(
            val pagingCombinedCollection: PagingCombinedCollection,
            val initialIndex: Int,
            val currentPageState: PageState?,
            val pendingOptimisticCommentIds: Set<String>,
            val progress: ProgressType?,
        ) : State()
    }

    /**
     * Null means no progress indicator; it is copied into State.Success.progress.
     */
    internal val progressFlow: MutableStateFlow<ProgressType?> =
        MutableStateFlow(null)

    /**
     * The += and -= used on this set create new sets, so the StateFlow sees a changed value and
     * emits.
     */
    internal val pendingOptimisticCommentIdsState = MutableStateFlow(setOf<String>())

    private val currentCombinedCollectionMediaFlow = MutableStateFlow<CombinedCollectionMedia?>(null)
    /**
     * flatMapLatest cancels the previous media's comment and participant flows whenever a
     * different media is set. Until one is set, the null branch makes Success.currentPageState
     * null.
     */
    private val currentPageStateFlow =
        currentCombinedCollectionMediaFlow.flatMapLatest { combinedCollection ->
            if (combinedCollection == null) {
                flowOf(null)
            } else {
                getPageStateFlow(combinedCollection)
            }
        }

    /**
     * With capacity 1 and DROP_OLDEST, send never suspends, and only the newest signal is kept
     * while nobody collects. receiveAsFlow hands each signal to a single collector.
     */
    internal val signalChannel =
        Channel<PageSignal>(1, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    val signal = signalChannel.receiveAsFlow()

    /**
     * combine emits only after all five sources have emitted at least once, so Loading is shown
     * until then. WhileSubscribed(5000) keeps the paging upstream alive for five seconds after the
     * last subscriber leaves, so a brief resubscription does not restart it.
     */
    val state =
        combine(
            collectionRepository.getCombinedCollectionPaging(
                collectionId,
                pagingConfig = PagingConfig(
                    pageSize = 15,
                    prefetchDistance = 15,
                    enablePlaceholders = true,
                    initialLoadSize = 15,
                ),
                sortBy = sortType
            ),
            collectionRepository.countCollectionMedia(collectionId),
            progressFlow,
            currentPageStateFlow,
            pendingOptimisticCommentIdsState
        ) { pagingCollection, count, progress, currentPageState, pendingOptimisticComments ->
            when {
                // A zero count or a missing paging source both give Empty, before the index is
                // awaited.
                count == 0L || pagingCollection == null -> {
                    State.Empty
                }

                // Suspends until the index lookup finishes. A negative index makes the screen
                // Empty even when the collection has media.
                initialIndex.await() < 0 -> {
                    State.Empty
                }

                else -> {
                    State.Success(
                        pagingCollection,
                        initialIndex.await(),
                        currentPageState,
                        pendingOptimisticComments,
                        progress
                    )
                }
            }

        }.onStart { emit(State.Loading) }
            .catch { err ->
                emit(State.Error(err))
            }.stateIn(
                viewModelScope,
                SharingStarted.WhileSubscribed(5000),
                initialValue = State.Loading
            )

    data class PageState(
        val media: CollectionMedia,
        val topbarInfo: TopbarInfo,
        val userIsAllowedToDelete: Boolean,
        val comments: List<CommentsWithProfile>?,
    )

    data class CommentsWithProfile(
        val comment: Comment,
        val publicProfile: PublicProfile?,
        val allowedToEdit: Boolean,
    )

    /**
     * Builds the page for one media from two live sources: its comments with author profiles and
     * edit rights, and the participant list that decides delete rights.
     */
    internal fun getPageStateFlow(combinedMedia: CombinedCollectionMedia): Flow<PageState> {
        val commentsWithProfileFlow = combinedMedia.commentsFlow
            .map { comments ->
                val currentUserId = withContext(Dispatchers.IO) {
                    // The user id is fetched once per comments emission and shared by every
                    // comment in that list.
                    loginManager.requireLoginInfo().userId
                }
                comments.map {
                    CommentsWithProfile(
                        it,
                        withContext(Dispatchers.IO) {
                            // Profiles are fetched one comment at a time. A failure affects only
                            // that comment, which keeps a null profile.
                            try {
                                publicProfileRepository.getPublicProfile(it.user_id)
                            } catch (err: Throwable) {
                                // ensureActive rethrows if the coroutine was cancelled, so a
                                // cancellation is not logged and swallowed like a failed lookup.
                                coroutineContext.ensureActive()
                                log.error("Failed to get profile for user ${it.user_id}", err)
                                null
                            }
                        },
                        it.user_id == currentUserId
                    )
                }
            }
        val userIsAllowedToDeleteFlow = collectionRepository.getCollectionParticipants(
            combinedMedia.collectionMedia.collection_id
        )
            .map { participants ->
                withContext(Dispatchers.IO) {
                    // Deletion is allowed for a participant whose role is "owner" or for the user
                    // who added the media. For example, a user with role "member" who added it may
                    // delete it, while another member may not.
                    val currentUserId = loginManager.requireLoginInfo().userId
                    participants.any { it.id == currentUserId && it.role == "owner" } ||
                        combinedMedia.collectionMedia.added_by == currentUserId
                }
            }

        // Emits a new PageState whenever either flow changes, and fetches the top-bar profile
        // again each time.
        return combine(
            commentsWithProfileFlow,
            userIsAllowedToDeleteFlow
        ) { comments, userIsAllowedToDelete ->
            PageState(
                combinedMedia.collectionMedia,
                getTopbarInfo(combinedMedia.collectionMedia),
                userIsAllowedToDelete,
                comments
            )
        }
    }

    fun setCurrentCombinedCollectionMedia(combinedCollection: CombinedCollectionMedia) {
        currentCombinedCollectionMediaFlow.value = combinedCollection
        setMediaViewed(combinedCollection.collectionMedia)
        // Writing the id back means a recreated ViewModel reads it at initialMediaId and reopens
        // at this media instead of the original one.
        savedStateHandle["collectionMediaId"] = combinedCollection.collectionMedia.id
    }

    data class TopbarInfo(
        val name: String?,
        val date: String,
        val collectionMediaId: String,
        val avatar: Avatar?
    )

    /**
     * Builds the header from the uploader's profile and the media's RFC 3339 added_at time, shown
     * to the minute on a 24-hour clock.
     */
    internal suspend fun getTopbarInfo(media: CollectionMedia): TopbarInfo {
        val publicProfile =
            try {
                publicProfileRepository.getPublicProfile(media.added_by)
            } catch (err: Throwable) {
                // A failed profile lookup leaves the name and avatar null. A cancellation is still
                // rethrown.
                coroutineContext.ensureActive()
                null
            }

        return TopbarInfo(
            publicProfile?.preferredName(),
            DateFormatter.formatWithPattern(
                Date(
                    DateUtils.parseRfc3339(media.added_at)
                ), "yyyy-MM-dd HH:mm"
            ),
            media.id,
            publicProfile?.preferredAvatar()
        )
    }

    private fun setMediaViewed(currentMedia: CollectionMedia) {
        // Fire-and-forget: clearNewMedia runs only after clearNewMediaComments returns.
        viewModelScope.launch {
            collectionRepository.clearNewMediaComments(currentMedia.reference)
            collectionRepository.clearNewMedia(currentMedia.id)
        }
    }

    // Runs the block only when a page with media is currently shown
    private fun withCurrentMedia(block: (CollectionMedia) -> Unit) {
        // Reads a snapshot, so while the state is Loading, Empty or Error the action is silently
        // skipped.
        val state = state.value
        if (state is State.Success) {
            if (state.currentPageState != null) {
                block(state.currentPageState.media)
            }
        }
    }

    /**
     * Holds only the most recent download job. Starting another replaces the reference, so
     * cancelDownload reaches only the newest job.
     */
    private lateinit var downloadJob: Job

    fun downLoadCurrentMedia() {
        withCurrentMedia { currentMedia ->
            progressFlow.value = ProgressType.Downloading()
            // Progress is set before the job starts, so the indicator appears at once. The
            // download itself runs on Dispatchers.IO.
            downloadJob = viewModelScope.launch(Dispatchers.IO) {
                DownloadCurrentMedia(this@EventDetailsViewModel, currentMedia)()
            }
        }
    }

    fun cancelDownload() {
        // The isInitialized check avoids UninitializedPropertyAccessException when no download was
        // ever started.
        if (::downloadJob.isInitialized) {
            if (!downloadJob.isCancelled) {
                downloadJob.cancel()
            }
        }
    }

    fun finishDownload() {
        // Clears the progress that downLoadCurrentMedia set. The visible page is otherwise left as
        // it is.
        progressFlow.value = null
    }

    fun deleteCurrentMedia() {
        withCurrentMedia { currentMedia ->
            viewModelScope.launch {
                DeleteCurrentMedia(this@EventDetailsViewModel, currentMedia)()
            }
        }
    }

    fun postComment(message: String) {
        withCurrentMedia { currentMedia ->
            viewModelScope.launch {
                PostCommentAction(this@EventDetailsViewModel, currentMedia, message)()
            }
        }
    }

    fun retryComment(optimisticCommentId: String) {
        viewModelScope.launch {
            // The id stays in the pending set while the retry runs. The finally block removes it
            // on success and on failure.
            pendingOptimisticCommentIdsState.value += optimisticCommentId
            try {
                collectionRepository.retryComment(optimisticCommentId)
            } catch (err: Exception) {
                log.error("Failed to get comments", err)
            } finally {
                pendingOptimisticCommentIdsState.value -= optimisticCommentId
            }
        }
    }

    fun deleteComment(id: String, reference: String) {
        viewModelScope.launch {
            // Shows a generic progress indicator for the deletion. The finally block clears it
            // whatever the outcome.
            progressFlow.value = ProgressType.Progress
            try {
                collectionRepository.deleteComment(id, reference)
                analytics.logCommentDeleted()
                // The success signal is sent only after both the deletion and the analytics call
                // have returned without throwing.
                signalChannel.send(PageSignal.DeleteCommentSuccess)
            } catch (err: Exception) {
                log.error("Failed to delete comment", err)
                signalChannel.send(PageSignal.DeleteCommentError)
            } finally {
                progressFlow.value = null
            }
        }
    }

    override fun onCleared() {
        // Drops the comment and show arguments, so they no longer refer to the closed screen.
        initialCommentId = null
        show = null
        super.onCleared()
    }
}
