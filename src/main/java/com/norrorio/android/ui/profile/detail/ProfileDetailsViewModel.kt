/*
 * Backs a profile details screen for the user whose id is read from saved state. It combines the
 * public profile flow with name and avatar status flows into one State, which starts as Loading
 * and keeps running for five seconds after the last subscriber leaves. On start it loads the
 * current name into a Compose state, then watches later edits to that state and saves each one
 * after a one-second pause. Avatar removal wraps a remote update with loading and failure flags.
 */
package com.norrorio.android.ui.profile.detail

import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshotFlow
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import com.norrorio.android.logging.logger
import com.norrorio.android.ui.profile.exists
import com.norrorio.android.warn
import com.norrorio.shared.SharedContainer
import com.norrorio.shared.collection.CombinedCollectionItem
import com.norrorio.shared.collection.PagingCollectionRepository
import com.norrorio.shared.publicprofile.PublicProfile
import com.norrorio.shared.publicprofile.PublicProfileRepository
import com.norrorio.shared.publicprofile.UpdateProfileRequest
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.*
import kotlinx.coroutines.launch

class ProfileDetailsViewModel(
    private val pagingCollectionRepository: PagingCollectionRepository,
    private val publicProfileRepository: PublicProfileRepository,
    private val shared: SharedContainer,
    savedStateHandle: SavedStateHandle,
) : ViewModel() {

    /**
     * checkNotNull throws IllegalStateException when the saved state has no "userId", so the
     * ViewModel cannot be built without one.
     */
    private val userId: String = checkNotNull(savedStateHandle.get<String>("userId"))

    private val log = logger()

    /**
     * The UI edits this state, and every change after the initial load starts a save through
     * observeProfileChange.
     */
    var name = mutableStateOf("")

    private val _nameState = MutableStateFlow(NameState())

    private val _avatarState = MutableStateFlow(AvatarState())

    private var _publicProfile = publicProfileRepository.getPublicProfileFlow(userId)

    // Another user's missing profile is an error; an existing one shows the shared collections.
    val state: StateFlow<State> = combine(_publicProfile, _nameState, _avatarState) { publicProfile, nameState, avatarState ->
        when {
            // The login info is read again on each emission. For the signed-in user's own id, a
            // null profile still falls through to MyInfo(null, ...), so the user can create their
            // name.
            publicProfile == null && userId != shared.loginManager.requireLoginInfo().userId -> State.Error

            publicProfile != null && userId != shared.loginManager.requireLoginInfo().userId -> {
                // Each emission that reaches this branch builds a new paging flow for the
                // collections shared with this user.
                State.OthersInfo(
                    pagingCollectionRepository.getAllCommonCombinedCollectionsPaging(userId = userId),
                    publicProfile
                )
            }

            else -> State.MyInfo(publicProfile, nameState, avatarState)
        }
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), State.Loading)

    init {
        viewModelScope.launch {
            // If loading fails, the name falls back to an empty string, so the editor always
            // starts with a value.
            name.value = try {
                publicProfileRepository.getPublicProfile(
                    userId,
                )
            } catch (e: Throwable) {
                // This rethrows cancellation, so a cancelled scope ends here and does not go on to
                // set the name.
                coroutineContext.ensureActive()
                null
            }?.name ?: ""
            // Watching starts only after the initial name is set. drop(1) then skips the value
            // snapshotFlow emits first, so loading the name does not trigger a save.
            observeProfileChange()
        }
    }

    fun removeAvatar() {
        viewModelScope.launch {
            try {
                // This clears any earlier failure flag before the request starts.
                _avatarState.value = _avatarState.value.copy(
                    avatarLoading = true,
                    avatarChangeFailed = false,
                )
                publicProfileRepository.updateRemotePublicProfile(
                    UpdateProfileRequest.RemoveAvatarRequest(
                        avatar = null,
                    ),
                )
                _avatarState.value = _avatarState.value.copy(
                    avatarLoading = false,
                    avatarChangeFailed = false,
                )
            } catch (e: Exception) {
                log.warn("Remove profile avatar failed.", e)
                _avatarState.value = _avatarState.value.copy(
                    avatarLoading = false,
                    avatarChangeFailed = true,
                )
            }
        }
    }

    private fun observeProfileChange() {
        snapshotFlow {
            name.value
        }.drop(1)
            .onEach {
                // The loading flag is set at once, before the delay, so the UI reacts to each
                // keystroke.
                _nameState.value = _nameState.value.copy(nameLoading = true, nameChangeFailed = false)
            }
            .mapLatest {
                // mapLatest cancels a pending delay when a newer name arrives. For example, typing
                // "a" and then "ab" within one second saves only "ab".
                delay(1000)
                createOrUpdatePublicProfile(it)
            }
            .retryWhen { cause, _ ->
                log.warn("Profile name change failed.", cause)
                // Returning true restarts collection from the snapshot state. On restart, drop(1)
                // again skips the current value, so it is not saved again.
                _nameState.value = _nameState.value.copy(nameLoading = false, nameChangeFailed = true)
                true
            }
            .launchIn(viewModelScope)
    }

    private suspend fun createOrUpdatePublicProfile(name: String) {
        try {
            val publicProfile = publicProfileRepository.getPublicProfile(userId)
            // An existing profile gets a name change request. Otherwise the profile is created
            // through the verification service.
            if (publicProfile != null && publicProfile.exists()) {
                publicProfileRepository.updateRemotePublicProfile(
                    UpdateProfileRequest.ChangeUserNameRequest(
                        name = name,
                    ),
                )
            } else {
                shared.verificationService.updateUserPublicProfile(
                    username = name,
                )
            }

            _nameState.value = _nameState.value.copy(
                nameLoading = false,
                nameChangeFailed = false,
            )
        } catch (e: Throwable) {
            // When mapLatest cancels a save that a newer name has replaced, the cancellation is
            // rethrown here instead of being reported as a failure.
            coroutineContext.ensureActive()
            log.warn("Profile name change failed.", e)
            _nameState.value = _nameState.value.copy(
                nameLoading = false,
                nameChangeFailed = true,
            )
        }
    }

    data class AvatarState(
        val avatarLoading: Boolean = false,
        val avatarChangeFailed: Boolean = false,
    )

    data class NameState(
        val nameLoading: Boolean = false,
        val nameChangeFailed: Boolean = false,
    )

    /**
     * Only Loading, Error, MyInfo and OthersInfo are possible, so when expressions over State can
     * be exhaustive.
     */
    sealed class State {
        object Loading : State()
        object Error : State()
        data class MyInfo(
            val publicProfile: PublicProfile?,
            val nameState: NameState,
            val avatarState: AvatarState,
        ) : State()

        data class OthersInfo(
            val combinedCollection: Flow<PagingData<CombinedCollectionItem>>,
            val publicProfile: PublicProfile,
        ) : State()
    }
}
