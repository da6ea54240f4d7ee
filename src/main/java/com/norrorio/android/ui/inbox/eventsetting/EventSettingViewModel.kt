/*
 * Backs a settings screen for one collection: it loads the collection into a State, saves title
 * edits after a pause, and removes the signed-in user as a participant. Title edits go through a
 * conflated channel that a flow started in init collects. Each edit writes the new title into the
 * state at once, waits one second, then updates or creates the collection; mapLatest cancels that
 * wait when a newer title arrives. Title edits and participant removal both read the state through
 * requireOkState, so loadCollection must have set an Ok state first.
 */
package com.norrorio.android.ui.inbox.eventsetting

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.norrorio.android.err
import com.norrorio.android.logging.logger
import com.norrorio.android.warn
import com.norrorio.shared.SharedContainer
import com.norrorio.shared.collection.PagingCollectionRepository
import com.norrorio.shared.login.LoginManager
import java.util.logging.Logger
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.delay
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.retryWhen
import kotlinx.coroutines.launch

@OptIn(ExperimentalCoroutinesApi::class)
class EventSettingViewModel(
    private val collectionRepository: PagingCollectionRepository,
    private val loginManager: LoginManager,
    private val shared: SharedContainer,
    savedStateHandle: SavedStateHandle
) : ViewModel() {

    enum class ErrorCode {
        TITLE_CHANGE_FAILED,
        DELETION_FAILED
    }

    /**
     * In the code shown, every Error is emitted without an onAction.
     */
    data class Error(val code: ErrorCode, val onAction: (suspend () -> Unit)? = null)

    sealed class State {
        object Loading : State()
        data class Ok(
            val collectionId: String,
            val isAdmin: Boolean,
            val isAlbum: Boolean,
            val title: String,
            val titleLoading: Boolean = false,
            val titleChangeFailed: Boolean = false,
            val loading: Boolean = false,
            val removeEventSuccess: Boolean = false,
            val removeEventFail: Boolean = false,
            val isTitleSet: Boolean = false,
            val isTitleChanging: Boolean = false,
            val isEmptyEvent: Boolean = false
        ) : State()

        object Missing : State()
    }

    private val log: Logger = logger()

    /**
     * CONFLATED keeps only the newest unreceived title, so a burst of typing leaves just the last
     * value waiting.
     */
    private val titleChannel: Channel<String> = Channel(Channel.CONFLATED)

    private val mutableState = MutableStateFlow<State>(State.Loading)
    val state: StateFlow<State> get() = mutableState

    /**
     * With no replay and one buffered slot that drops the oldest, emit never suspends. Errors
     * emitted while no collector is active are lost.
     */
    private val mutableErrors = MutableSharedFlow<Error>(0, 1, BufferOverflow.DROP_OLDEST)
    val errors: SharedFlow<Error> get() = mutableErrors

    /**
     * A missing argument throws here; an empty string is allowed and marks a new, empty event.
     */
    val collectionId: String = checkNotNull(savedStateHandle.get<String>("collectionId"))

    init {
        // The one-second delay inside mapLatest works as a debounce. For example, typing "a", "ab"
        // and "abc" within a second sends only "abc".
        titleChannel
            .receiveAsFlow()
            .onEach { newTitle ->
                mutableState.value = requireOkState().copy(
                    title = newTitle,
                    titleLoading = true,
                    titleChangeFailed = false,
                    isTitleChanging = true
                )
            }
            .mapLatest { title ->
                delay(1000)

                // Only an empty event whose state id is still "" takes the create branch. Once
                // created, the new id is stored in the state, so later edits update that
                // collection.
                if (requireOkState().collectionId != "" || !requireOkState().isEmptyEvent) {
                    collectionRepository.updateCollection(requireOkState().collectionId, title)
                } else {
                    val collection = collectionRepository.createCollection(title)
                    mutableState.value = requireOkState().copy(collectionId = collection.id)
                }

                // Only titleLoading is cleared; isTitleChanging stays true after the first edit.
                mutableState.value = requireOkState().copy(titleLoading = false)
            }
            .retryWhen { cause, _ ->
                log.warn("Title change failed.", cause)
                // On failure this reports one error and flags the state. It does not resend the
                // failed title.
                mutableErrors.emit(Error(ErrorCode.TITLE_CHANGE_FAILED))
                mutableState.value =
                    requireOkState().copy(titleLoading = false, titleChangeFailed = true)
                // Returning true restarts collection on the same channel, so the next title edit
                // is still processed after any failure.
                true
            }
            .launchIn(viewModelScope)
    }

    fun loadCollection() {
        viewModelScope.launch {
            // An empty id skips the repository entirely and builds an owner, album-style state
            // with no title.
            if (collectionId.isEmpty()) {
                // if empty owned event
                mutableState.value = State.Ok(
                    collectionId = this@EventSettingViewModel.collectionId,
                    isAdmin = true,
                    isAlbum = true,
                    title = "",
                    isEmptyEvent = true
                )
                return@launch
            }

            // first() takes a single snapshot of the repository flow, so later changes to the
            // collection are not reflected here.
            val collection = collectionRepository.getCollection(this@EventSettingViewModel.collectionId).first()
            val participant = collection?.participant_count ?: 0L
            if (collection == null) {
                mutableState.value = State.Missing
                return@launch
            }

            val loginInfo = loginManager.requireLoginInfo()
            val participantRole =
                collectionRepository.getCollectionParticipant(
                    this@EventSettingViewModel.collectionId,
                    loginInfo.userId
                )
            // isAdmin is true only for role "owner". isAlbum is true only when participant_count
            // is exactly 1, so a count of 3 gives false.
            mutableState.value = State.Ok(
                collectionId = this@EventSettingViewModel.collectionId,
                isAdmin = participantRole?.role == "owner",
                isAlbum = participant == 1L,
                title = collection.title ?: "",
                isTitleSet = collection.title_set
            )
        }
    }

    fun onTitleChange(title: String) {
        // The result of trySend is ignored; on a conflated channel a send only replaces any
        // pending title.
        titleChannel.trySend(title)
    }

    private fun requireOkState(): State.Ok {
        val state = mutableState.value
        // This throws while the state is Loading or Missing.
        check(state is State.Ok) { "State was not Ok: $state" }
        return state
    }

    fun removeParticipant() {
        log.info("removing participant")
        viewModelScope.launch {
            mutableState.value = requireOkState().copy(loading = true, removeEventFail = false)
            // This reads the login info through shared.loginManager, not the constructor's
            // loginManager.
            val loginInfo = shared.loginManager.requireLoginInfo()
            try {
                val role =
                    collectionRepository.getCollectionParticipant(requireOkState().collectionId, loginInfo.userId)?.role
                // Without a participant role nothing is sent, and the removal is marked failed.
                if (role == null) {
                    mutableState.value = requireOkState().copy(loading = false, removeEventFail = true)
                } else {
                    collectionRepository.removeParticipant(requireOkState().collectionId, loginInfo.userId, role)
                    mutableState.value =
                        requireOkState().copy(loading = false, removeEventSuccess = true, removeEventFail = false)
                }
            } catch (e: Exception) {
                // Any exception from the lookup or the removal clears loading and sets
                // removeEventFail.
                mutableState.value =
                    requireOkState().copy(loading = false, removeEventFail = true)
                log.err("Failed in removing participant", e)
            }
        }
    }
}
